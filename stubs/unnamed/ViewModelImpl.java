// Stand-in for androidx lifecycle's ViewModel internals (ViewModelImpl, not served): the lock, the
// keyed closeables, the other closeables and whether the view model was cleared.
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ViewModelImpl {
    public final Object lock = new Object();
    public final Map<String, AutoCloseable> keyToCloseables = new LinkedHashMap<>();
    public final Set<AutoCloseable> closeables = new LinkedHashSet<>();
    public volatile boolean isCleared;

    /** Closes a closeable, if there is one. */
    public static void closeWithRuntimeException(AutoCloseable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
