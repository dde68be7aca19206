/*
 * Gives threads a shared task queue by delegating to LockFreeTaskQueueCore segments through the
 * _cur$volatile field. All access goes through Unsafe volatile reads and compare-and-swap at
 * curOffset. addTask, poll and close follow one pattern: read the current segment, try the
 * operation, and when the segment cannot serve it, take current.next(), try to install it, and
 * retry. size reads the current segment's packed state once without locking, so it gives only a
 * snapshot.
 */
package unnamed;

import sun.misc.Unsafe;

/**
 * Queue over a chain of LockFreeTaskQueueCore segments. _cur points at the current segment and only moves forward by
 * compare-and-swap.
 */
public class LockFreeQueue {
   /**
    * Field offset of _cur$volatile, set once in the static initializer; every read and swap of the
    * current segment uses it.
    */
   public static final long curOffset;
   // looked up by name below to obtain its Unsafe offset
   private volatile Object _cur$volatile;

   public LockFreeQueue() {
      // The queue starts with a single segment created with 8 and false.
      LockFreeTaskQueueCore initial = new LockFreeTaskQueueCore(8, false);
      this._cur$volatile = initial;
   }

   public final boolean addTask(Runnable task) {
      while (true) {
         Unsafe unsafe = Unsafe2.UNSAFE;
         long offset = curOffset;
         LockFreeTaskQueueCore current = (LockFreeTaskQueueCore) unsafe.getObjectVolatile(this, offset);
         // 0: added, 2: rejected, 1: move on to the next core and retry
         int outcome = current.addLast(task);
         if (outcome == 0) {
            return true;
         }

         // Any outcome other than 0, 1 or 2 retries without moving _cur.
         if (outcome != 1) {
            if (outcome != 2) {
               continue;
            }

            return false;
         }

         LockFreeTaskQueueCore next = current.next();
         Unsafe casUnsafe;
         // Stops when this thread's swap succeeds or when another thread has already moved _cur
         // past current, so the segment is advanced only once.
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
         LockFreeTaskQueueCore current = (LockFreeTaskQueueCore) unsafe.getObjectVolatile(this, offset);
         // close finishes once some segment accepts the close; otherwise it advances exactly as
         // addTask does.
         if (current.close()) {
            return;
         }

         LockFreeTaskQueueCore next = current.next();
         while (!Unsafe2.UNSAFE.compareAndSwapObject(this, curOffset, current, next)
            && Unsafe2.UNSAFE.getObjectVolatile(this, offset) == current) {
         }
      }
   }

   public final int size() {
      LockFreeTaskQueueCore current = (LockFreeTaskQueueCore) Unsafe2.UNSAFE.getObjectVolatile(this, curOffset);
      current.getClass();
      long state = Unsafe2.UNSAFE.getLongVolatile(current, LockFreeTaskQueueCore.STATE_OFFSET);
      // two 30-bit indices are packed into the state word
      return (int)((state & 1152921503533105152L) >> 30) - (int)(state & 1073741823L) & 1073741823;
   }

   public final Object poll() {
      while (true) {
         Unsafe unsafe = Unsafe2.UNSAFE;
         long offset = curOffset;
         LockFreeTaskQueueCore current = (LockFreeTaskQueueCore) unsafe.getObjectVolatile(this, offset);
         Object element = current.removeFirstOrNull();
         // LockFreeTaskQueueCore.REMOVE_FROZEN means this segment gives nothing more, so move to the next and retry.
         if (element != LockFreeTaskQueueCore.REMOVE_FROZEN) {
            // Any other result, including null, is returned as is.
            return element;
         }

         LockFreeTaskQueueCore next = current.next();
         while (!Unsafe2.UNSAFE.compareAndSwapObject(this, curOffset, current, next)
            && Unsafe2.UNSAFE.getObjectVolatile(this, offset) == current) {
         }
      }
   }

   static {
      try {
         curOffset = Unsafe2.UNSAFE.objectFieldOffset(LockFreeQueue.class.getDeclaredField("_cur$volatile"));
      } catch (Throwable error) {
         // sneakyThrow rethrows the checked reflection exception unchanged, so class
         // initialization fails with it.
         throw sneakyThrow(error);
      }
   }

   /**
    * The unchecked cast to T lets a checked Throwable be thrown without declaring it. The method
    * never returns normally; its return type only allows the call to be written after throw.
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
