package unnamed;

import android.os.Looper;

/**
 * Holds the main looper's thread id, captured once when the class initializes.
 */
public abstract class MainThread {
   public static final long MAIN_THREAD_ID;

   static {
      // -1 when the main looper's thread cannot be read
      long id = -1L;
      try {
         id = Looper.getMainLooper().getThread().getId();
      } catch (Exception e) {
      }
      MAIN_THREAD_ID = id;
   }
}
