// Stand-in name: kotlin's Function0 under the short name and method name (a = invoke) the first
// commit uses; every wx is a real Function0.
package unnamed;

import kotlin.jvm.functions.Function0;

public interface wx extends Function0<Object> {
    Object a();

    @Override
    default Object invoke() {
        return a();
    }
}
