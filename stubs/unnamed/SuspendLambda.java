// Stand-in name: kotlin's SuspendLambda under its own simple name, as IconLoadLambda and
// ChannelCollector name it: the same class as SuspendLambdaBase.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class SuspendLambda extends SuspendLambdaBase {
    protected SuspendLambda(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }
}
