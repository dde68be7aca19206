// Stand-in name: kotlin's ContinuationImpl (kotlin.coroutines.jvm.internal) with invokeSuspend under
// the short name q that ScrollContinuation uses.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public abstract class Continuation2 extends ContinuationImpl {
    protected Continuation2(Continuation<Object> completion) {
        super(completion);
    }

    public abstract Object q(Object result);

    @Override
    public final Object invokeSuspend(Object result) {
        return q(result);
    }
}
