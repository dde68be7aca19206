// Stand-in name: kotlin's Function2 as the first commit's composable and effect lambdas name it;
// every BiCallback is a real Function2.
package unnamed;

import kotlin.jvm.functions.Function2;

public interface BiCallback extends Function2<Object, Object, Object> {
}
