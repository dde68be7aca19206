// Stand-in names: kotlinx.coroutines' suspending calls (withContext, delay, join) and kotlin's
// throwOnFailure, in the forms a hand-made state machine calls them: with its continuation
// passed explicitly.
package unnamed;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;

public final class Suspends {
    private Suspends() {}

    @SuppressWarnings("unchecked")
    public static Object withContext(CoroutineContext context, Object block, Continuation continuation) {
        return BuildersKt.withContext(context, (Function2) block, continuation);
    }

    @SuppressWarnings("unchecked")
    public static Object delay(long millis, Continuation continuation) {
        return DelayKt.delay(millis, continuation);
    }

    @SuppressWarnings("unchecked")
    public static Object join(Job job, Continuation continuation) {
        return job.join(continuation);
    }

    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
