// Stand-in name: kotlin's Function4 under the short name and method name (c = invoke) the first
// commit's composable lambdas use; every oy is a real Function4.
package unnamed;

import kotlin.jvm.functions.Function4;

public interface oy extends Function4<Object, Object, Object, Object, Object> {
    Object c(Object first, Comparable second, Object third, Object fourth);

    @Override
    default Object invoke(Object first, Object second, Object third, Object fourth) {
        return c(first, (Comparable) second, third, fourth);
    }
}
