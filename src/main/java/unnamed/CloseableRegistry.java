package unnamed;

import java.util.Collection;
import java.util.Iterator;

/**
 * Keeps AutoCloseables by key until closeAll; anything registered after that is closed at once.
 */
public abstract class CloseableRegistry {
   public final hg1 store = new hg1();

   public final void register(String key, AutoCloseable closeable) {
      hg1 state = this.store;
      // Once closed, nothing new is stored.
      if (state.d) {
         hg1.a(closeable);
      } else {
         AutoCloseable previous;
         synchronized (state.a) {
            previous = (AutoCloseable) state.b.put(key, closeable);
         }

         // The replaced value for the same key goes to hg1.a after the lock is released.
         hg1.a(previous);
      }
   }

   public final void closeAll() {
      hg1 state = this.store;
      if (!state.d) {
         // Set before closing so the closing runs only once.
         state.d = true;
         synchronized (state.a) {
            Iterator keyed = ((Collection<AutoCloseable>) state.b.values()).iterator();

            while (keyed.hasNext()) {
               hg1.a((AutoCloseable) keyed.next());
            }

            Iterator others = state.c.iterator();

            while (others.hasNext()) {
               hg1.a((AutoCloseable) others.next());
            }

            // The keyed map is not cleared, so get still returns values after closing.
            state.c.clear();
         }
      }

      // onClose runs on every call, even after the first closeAll.
      this.onClose();
   }

   public final AutoCloseable get(String key) {
      hg1 state = this.store;
      synchronized (state.a) {
         return (AutoCloseable) state.b.get(key);
      }
   }

   public void onClose() {
   }
}
