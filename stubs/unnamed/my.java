// Stand-in name: kotlin's Function2 under the short name and method name (h = invoke) the first
// commit uses; every my is a real Function2.
package unnamed;

import kotlin.jvm.functions.Function2;

public interface my extends Function2<Object, Object, Object> {
    Object h(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return h(first, second);
    }
}
