/*
 * Collects a flow by wrapping it in a ChannelValue and running a CollectLambda under a SimpleMutex
 * inside a coroutine scope, and draws content from whatever ChannelValue valueState holds by
 * handing it to the host. collect builds the value and the lambda and waits on the scope.
 * RenderContent reads valueState and calls host.render only when it is non-null; otherwise it just
 * installs a ContentInvoker on the scope from composer.r.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class ChannelCollector implements Flow2 {
    public final Host host;
    public final SimpleMutex mutex;
    /**
     * Starts as null, so RenderContent draws nothing until something stores a ChannelValue here.
     */
    public final SnapshotState valueState;

    public ChannelCollector(Host host) {
        this.host = host;
        this.mutex = new SimpleMutex();
        this.valueState = StateFlowFactory.createState(null);
    }

    @Override
    public final Object collect(FlowSource flow, SuspendLambda continuation) {
        ChannelValue value1 = new ChannelValue(flow);
        CollectLambda init = new CollectLambda(this, value1, null, (byte) 1);

        Object result = Modifier2.coroutineScope(new MutexLambda(mutex, init, null, (byte) 1), continuation);
        // Passes the suspension marker up unchanged so the caller suspends; any other result ends
        // collection with Unit.
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }

    public final void RenderContent(ContentLambda2 lambda, Composer composer, int i) {
        composer.W(723898654);
        int l1 = (composer.f(this) ? 32 : 16) | i;

        if (composer.N(l1 & 1, (l1 & 0x13) != 18)) {
            ChannelValue value = (ChannelValue) valueState.getValue();

            // With no value yet, the early return skips host.render and installs a ContentInvoker
            // with flag 0 instead of the flag 1 used at the end.
            if (value == null) {
                RecomposeScope scope = composer.r();
                if (scope != null) {
                    scope.updateScope = new ContentInvoker(this, lambda, i, (byte) 0);
                    return;
                }
                return;
            }
            FlowSource flow = value.flow;
            Integer changed = 384;
            host.render(value, flow, lambda, composer, changed);
        } else {
            composer.Q();
        }
        RecomposeScope scope = composer.r();
        if (scope != null) {
            scope.updateScope = new ContentInvoker(this, lambda, i, (byte) 1);
        }
    }
}
