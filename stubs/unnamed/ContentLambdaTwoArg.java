// Stand-in name: kotlin's Function2 as the first commit's two-argument lambdas name it; every
// ContentLambdaTwoArg is a real Function2.
package unnamed;

import kotlin.jvm.functions.Function2;

public interface ContentLambdaTwoArg extends Function2<Object, Object, Object> {
}
