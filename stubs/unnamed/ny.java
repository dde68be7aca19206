// Stand-in name: kotlin's Function3 under the short name and method name (f = invoke) the first
// commit's composable lambdas use; every ny is a real Function3.
package unnamed;

import kotlin.jvm.functions.Function3;

public interface ny extends Function3<Object, Object, Object, Object> {
    Object f(Object first, Object second, Object third);

    @Override
    default Object invoke(Object first, Object second, Object third) {
        return f(first, second, third);
    }
}
