/*
 * Records a cancellation as an exceptional completion carrying a cause and a flag. At class load
 * it looks up the raw field offset of its volatile resumed marker through Unsafe, and rethrows any
 * failure unchanged.
 */
package unnamed;

import kotlinx.coroutines.CompletedExceptionally;

public final class CancelledContinuation extends CompletedExceptionally {
   public static final long RESUMED_OFFSET;
   private volatile int _resumed$volatile;

   public CancelledContinuation(Throwable th, boolean z) {
      super(th, z);
   }

   static {
      try {
         RESUMED_OFFSET = Unsafe2.UNSAFE.objectFieldOffset(CancelledContinuation.class.getDeclaredField("_resumed$volatile"));
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
