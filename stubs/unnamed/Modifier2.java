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

    /** LaunchedEffect(key): block runs in the composition's scope, again when key changes. */
    public static void launchedEffect(kotlin.jvm.functions.Function2 block, Composer composer, Object key) {
        LayoutEffects.launchedEffect(key, null, block, composer);
    }

    /** Modifier.padding(horizontal, vertical) */
    public static Modifier padding(Modifier modifier, float horizontal, float vertical) {
        return modifier.then(Modifier.of("padding", horizontal, vertical));
    }

    /** Modifier.padding(start, top, end, bottom) with Kotlin's default-argument mask. */
    public static Modifier padding(Modifier modifier, float start, float top, float end, float bottom, int mask) {
        return modifier.then(Modifier.of("padding", start, top, end, bottom));
    }

    public static Modifier paddingEdges(Modifier modifier, float start, float top, float end, float bottom, int mask) {
        return padding(modifier, start, top, end, bottom, mask);
    }

    /** DisposableEffect(keys): effect runs when remembered, again when a key changes. */
    public static void disposableEffect(Object[] keys, Callback effect, Composer composer) {
        boolean invalid = false;
        for (Object key : keys) {
            invalid |= composer.changed(key);
        }
        Object remembered = composer.rememberedValue();
        if (invalid || remembered == Slots.EMPTY) {
            composer.updateRememberedValue(new DisposableEffectImpl(effect));
        }
    }

    /** kotlinx.coroutines' coroutineScope, with the continuation given. */
    @SuppressWarnings("unchecked")
    public static Object coroutineScope(kotlin.jvm.functions.Function2 block, kotlin.coroutines.Continuation continuation) {
        return kotlinx.coroutines.CoroutineScopeKt.coroutineScope(block, continuation);
    }

    /** A scope for layout work on dispatcher. */
    public static CoroutineScope createScope(Dispatcher dispatcher) {
        return kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null));
    }

    /** The text-selection menu's icons. */
    public static final Object cutIcon = "cut";
    public static final Object copyIcon = "copy";
    public static final Object pasteIcon = "paste";
    public static final Object selectAllIcon = "selectAll";
    public static final Object autofillIcon = "autofill";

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
