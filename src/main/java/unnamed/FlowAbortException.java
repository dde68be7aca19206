/*
 * A cancellation exception that carries the collector that aborted a flow. fillInStackTrace
 * installs an empty trace instead of capturing one, which keeps construction cheap for this
 * control-flow signal.
 */
package unnamed;

import java.util.concurrent.CancellationException;

public final class FlowAbortException extends CancellationException {
    public final transient CollectorOwner collector;
    @Override public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public FlowAbortException(CollectorOwner collector) {

        super("Flow was aborted, no more elements needed");
        this.collector = collector;
    }
}
