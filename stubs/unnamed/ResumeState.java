// Stand-in name: kotlinx.coroutines' CompletedExceptionally (internal): a completion by cause,
// with whether it was handled.
package unnamed;

public class ResumeState {
    public final Throwable cause;
    public final boolean handled;

    public ResumeState(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled;
    }
}
