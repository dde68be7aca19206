// Stand-in name: kotlinx.coroutines' Mutex under the name the first commit uses: it
// hands on to a real Mutex. lock(continuation) is the suspending lock in the
// form a hand-made state machine calls it.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public class SimpleMutex {
    public final Mutex mutex = MutexKt.Mutex(false);

    /** Suspends until the lock is taken: COROUTINE_SUSPENDED or Unit. */
    @SuppressWarnings("unchecked")
    public final Object lock(Object continuation) {
        return mutex.lock(null, (Continuation) continuation);
    }

    public final void unlock(Object owner) {
        mutex.unlock(owner);
    }
}
