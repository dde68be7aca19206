/*
 * Keeps closeables in one ViewModelImpl store, either under a string key or in an unkeyed
 * collection, and closes them together once. register puts a closeable under a key. If a closeable
 * was already stored under that key, register closes the old one after storing the new one.
 * closeAll sets isCleared, closes keyed entries and then unkeyed ones while holding the lock, and
 * finally calls onClose, which subclasses may override.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public abstract class CloseableRegistry {
   public final ViewModelImpl store = new ViewModelImpl();

   public final void register(String key, AutoCloseable closeable) {
      ViewModelImpl state = this.store;
      // After closeAll has set the flag, nothing new is stored: the incoming closeable is closed
      // at once.
      if (state.isCleared) {
         ViewModelImpl.closeWithRuntimeException(closeable);
      } else {
         AutoCloseable previous;
         synchronized (state.lock) {
            previous = (AutoCloseable) state.keyToCloseables.put(key, closeable);
         }

         // The replaced value for the same key goes to ViewModelImpl.closeWithRuntimeException after the lock is released.
         ViewModelImpl.closeWithRuntimeException(previous);
      }
   }

   public final void closeAll() {
      ViewModelImpl state = this.store;
      if (!state.isCleared) {
         state.isCleared = true;
         synchronized (state.lock) {
            // Keyed entries are closed but stay in the map, so get can still return them; only the
            // unkeyed collection is emptied.
            Iterator keyed = ((Collection<AutoCloseable>) state.keyToCloseables.values()).iterator();

            while (keyed.hasNext()) {
               ViewModelImpl.closeWithRuntimeException((AutoCloseable) keyed.next());
            }

            Iterator others = state.closeables.iterator();

            while (others.hasNext()) {
               ViewModelImpl.closeWithRuntimeException((AutoCloseable) others.next());
            }

            state.closeables.clear();
         }
      }

      // onClose runs on every call, even when the store was already cleared and nothing was
      // closed.
      this.onClose();
   }

   public final AutoCloseable get(String key) {
      ViewModelImpl state = this.store;
      synchronized (state.lock) {
         return (AutoCloseable) state.keyToCloseables.get(key);
      }
   }

   public void onClose() {
   }
}
