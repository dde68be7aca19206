package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stack of text states linked from head through f, capped by total characters recorded.
 */
public final class HistoryTracker {
   public r30 head;
   public r30 tail;
   public int charCount;
   public Long timestamp;
   public boolean dirty;

   public final void record(ua1 state) {
      o9 text = state.a;
      dirty = false;
      r30 top = head;
      // A state equal to the newest entry is ignored.
      if (!state.equals(top != null ? (ua1) top.g : null)) {
         String currentText = text.f;
         top = head;
         boolean sameText = Intrinsics.areEqual(currentText, top != null ? ((ua1) top.g).a.f : null);
         top = head;
         if (sameText) {
            // same text as the newest entry: replace it instead of adding one
            if (top != null) {
               top.g = state;
            }
         } else {
            head = new r30(top, state, (byte) 27);
            // tail is cleared whenever a new entry is pushed.
            tail = null;
            // The count only grows; dropping an entry does not subtract, so past 100000 every push
            // drops one more entry.
            charCount += text.f.length();
            if (charCount > 100000) {
               // too many stored characters: drop the oldest entry
               r30 cursor = head;
               // Needs at least two entries. The walk stops at the second-to-last and cuts off the
               // last, the oldest.
               if ((cursor != null ? (r30) cursor.f : null) != null) {
                  while (true) {
                     r30 next;
                     r30 afterNext;
                     if (cursor != null && (next = (r30) cursor.f) != null) {
                        afterNext = (r30) next.f;
                     } else {
                        afterNext = null;
                     }

                     if (afterNext == null) {
                        break;
                     }

                     cursor = (r30) cursor.f;
                  }

                  if (cursor != null) {
                     cursor.f = null;
                  }
               }
            }
         }
      }
   }
}
