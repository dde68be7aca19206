// Stand-in for Compose foundation's ScrollableState (not served): scroll(priority, block) in the
// form a hand-made state machine calls it. The main list's state is one.
package unnamed;

import kotlin.coroutines.Continuation;

public interface ScrollableState {
    Object scroll(MutatePriority priority, SuspendLambdaBase block, Continuation<Object> continuation);
}
