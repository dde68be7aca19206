// Stand-in name: helpers of kotlin.io, androidx lifecycle (viewModelScope) and Compose that the
// first commit reaches under this one name.
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class Modifier2 {
    private Modifier2() {}

    /** A text field's key bindings. */
    public static final KeyBindings keyBindings = new KeyBindings(java.util.Collections.emptyMap());

    private static final String SCOPE_KEY = "androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY";

    /** kotlin.io's InputStream.copyTo */
    public static long copyTo(InputStream input, OutputStream output, int bufferSize) throws IOException {
        return kotlin.io.ByteStreamsKt.copyTo(input, output, bufferSize);
    }

    /** viewModelScope: a supervisor scope on the main thread, closed with the view model. */
    public static CoroutineScope scopeOf(CloseableRegistry viewModel) {
        AutoCloseable existing = viewModel.get(SCOPE_KEY);
        if (existing instanceof CoroutineScope) {
            return (CoroutineScope) existing;
        }
        CloseableScope scope = new CloseableScope(
                SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate()));
        viewModel.register(SCOPE_KEY, scope);
        return scope;
    }
}
