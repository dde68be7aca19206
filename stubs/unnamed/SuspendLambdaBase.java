// Stand-in name: kotlin's SuspendLambda (kotlin.coroutines.jvm.internal), the base of the first
// commit's hand-made coroutine state machines, with the method forms they use: create(completion,
// value), invokeSuspend (or doWork) and invoke(receiver, completion). launch and withContext run
// them as real coroutines.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public abstract class SuspendLambdaBase extends SuspendLambda implements Function2<Object, Object, Object> {
    protected SuspendLambdaBase(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }

    /** A fresh copy of this lambda for one call, taking the receiver value. */
    public abstract Continuation<Object> create(Continuation<Object> completion, Object value);

    @Override
    @SuppressWarnings("unchecked")
    public final Continuation create(Object value, Continuation completion) {
        return create((Continuation<Object>) completion, value);
    }

    @Override
    public Object invokeSuspend(Object result) {
        return doWork(result);
    }

    /** The body under its other name: overridden by lambdas that do not override invokeSuspend. */
    public Object doWork(Object result) {
        throw new UnsupportedOperationException("no body");
    }
}
