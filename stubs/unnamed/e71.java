// Stand-in name: kotlin's SuspendLambda under the short name and short method names (h = invoke,
// o = create, q = invokeSuspend) that the first commit's Kotlin state machines use.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class e71 extends SuspendLambdaBase {
    protected e71(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }

    public abstract Object h(Object value, Object completion);

    public abstract Continuation<Object> o(Continuation<Object> completion, Object value);

    public abstract Object q(Object result);

    @Override
    public final Continuation<Object> create(Continuation<Object> completion, Object value) {
        return o(completion, value);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        return q(result);
    }
}
