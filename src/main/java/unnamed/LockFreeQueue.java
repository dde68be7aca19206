package unnamed;

import sun.misc.Unsafe;

/**
 * Queue over a chain of ie0 segments. _cur points at the current segment and only moves forward by
 * compare-and-swap.
 */
public class LockFreeQueue {
   public static final long curOffset;
   // looked up by name below to obtain its Unsafe offset
   private volatile Object _cur$volatile;

   public LockFreeQueue() {
      ie0 initial = new ie0(8, false);
      this._cur$volatile = initial;
   }

   public final boolean addTask(Runnable task) {
      while (true) {
         Unsafe unsafe = Unsafe2.UNSAFE;
         long offset = curOffset;
         ie0 current = (ie0) unsafe.getObjectVolatile(this, offset);
         // 0: added, 2: rejected, 1: move on to the next core and retry
         int outcome = current.a(task);
         if (outcome == 0) {
            return true;
         }

         if (outcome != 1) {
            if (outcome != 2) {
               // Any other outcome retries with a fresh read of _cur.
               continue;
            }

            return false;
         }

         ie0 next = current.c();
         Unsafe casUnsafe;
         do {
            casUnsafe = Unsafe2.UNSAFE;
         } while (!casUnsafe.compareAndSwapObject(this, curOffset, current, next)
            && casUnsafe.getObjectVolatile(this, offset) == current);
      }
   }

   public final void close() {
      while (true) {
         Unsafe unsafe = Unsafe2.UNSAFE;
         long offset = curOffset;
         ie0 current = (ie0) unsafe.getObjectVolatile(this, offset);
         // Advances to the next segment until b() reports the current one closed.
         if (current.b()) {
            return;
         }

         ie0 next = current.c();
         while (!Unsafe2.UNSAFE.compareAndSwapObject(this, curOffset, current, next)
            && Unsafe2.UNSAFE.getObjectVolatile(this, offset) == current) {
         }
      }
   }

   public final int size() {
      ie0 current = (ie0) Unsafe2.UNSAFE.getObjectVolatile(this, curOffset);
      current.getClass();
      long state = Unsafe2.UNSAFE.getLongVolatile(current, ie0.g);
      // two 30-bit indices are packed into the state word
      return (int)((state & 1152921503533105152L) >> 30) - (int)(state & 1073741823L) & 1073741823;
   }

   public final Object poll() {
      while (true) {
         Unsafe unsafe = Unsafe2.UNSAFE;
         long offset = curOffset;
         ie0 current = (ie0) unsafe.getObjectVolatile(this, offset);
         Object element = current.d();
         // ie0.e means this segment gives nothing more, so move to the next and retry.
         if (element != ie0.e) {
            return element;
         }

         ie0 next = current.c();
         while (!Unsafe2.UNSAFE.compareAndSwapObject(this, curOffset, current, next)
            && Unsafe2.UNSAFE.getObjectVolatile(this, offset) == current) {
         }
      }
   }

   static {
      try {
         curOffset = Unsafe2.UNSAFE.objectFieldOffset(LockFreeQueue.class.getDeclaredField("_cur$volatile"));
      } catch (Throwable error) {
         // Rethrows the checked reflection failure unwrapped.
         throw sneakyThrow(error);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
