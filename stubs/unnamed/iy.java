// Stand-in name: kotlin's Function1 under the short name and method name (i = invoke) the first
// commit uses; every iy is a real Function1.
package unnamed;

import kotlin.jvm.functions.Function1;

public interface iy extends Function1<Object, Object> {
    Object i(Object value);

    @Override
    default Object invoke(Object value) {
        return i(value);
    }
}
