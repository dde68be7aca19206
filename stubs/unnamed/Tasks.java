// Stand-in name: kotlinx.coroutines' launch with its default arguments, and a few kotlin and Compose
// helpers, under the name the first commit uses; each hands on to the real function or the stand-in.
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

public final class Tasks {
    private Tasks() {}

    /** The hand pointer icon. */
    public static final Object handIcon = "hand";

    /** fillMaxSize */
    public static final SizeElement fillMaxSize = new SizeElement(1f);

    /** Modifier.onKeyEvent */
    public static Modifier onKeyEvent(Modifier modifier, Action1 onKey) {
        return modifier.then(new KeyHandlerElement(onKey));
    }

    /** Modifier.bringIntoViewRequester: the requester can focus (and so show) this node. */
    public static Modifier bringIntoViewRequester(Modifier modifier, ViewRequester requester) {
        return modifier.then(new FocusRequesterElement(requester));
    }

    /** buildList's build */
    public static ActionButtonSet build(ActionButtonSet keys) {
        return keys;
    }

    /** launch, with Kotlin's default-argument mask: bit 0 leaves the context out. */
    @SuppressWarnings("unchecked")
    public static Job launch(CoroutineScope scope, CoroutineContext context, Function2 block, int mask) {
        CoroutineContext used = (mask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        return BuildersKt.launch(scope, used, CoroutineStart.DEFAULT, block);
    }
}
