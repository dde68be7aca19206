/*
 * Records a history of HistoryState snapshots as a singly linked chain whose head is the newest
 * entry. Each link keeps its state in g and the next older link in f. A state equal to the head's
 * state is ignored. A state with the same text as the head replaces the head's state. Any other
 * state is pushed as a new head, and its text length is added to charCount. While charCount is
 * above 100000, each push cuts the oldest link off the chain.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryTracker {
   public HistoryLink head;
   public HistoryLink tail;
   public int charCount;
   public Long timestamp;
   public boolean dirty;

   public final void record(HistoryState state) {
      HistoryText text = state.a;
      // dirty is cleared on every call, whether or not the history changes.
      dirty = false;
      HistoryLink top = head;
      if (!state.equals(top != null ? (HistoryState) top.g : null)) {
         String currentText = text.f;
         top = head;
         boolean sameText = Intrinsics.areEqual(currentText, top != null ? ((HistoryState) top.g).a.f : null);
         top = head;
         if (sameText) {
            // same text as the newest entry: replace it instead of adding one
            if (top != null) {
               top.g = state;
            }
         } else {
            head = new HistoryLink(top, state, (byte) 27);
            // A newly pushed entry always resets tail to null.
            tail = null;
            charCount += text.f.length();
            if (charCount > 100000) {
               // too many stored characters: drop the oldest entry
               HistoryLink cursor = head;
               // Trimming needs at least two links; a lone head is never dropped.
               if ((cursor != null ? (HistoryLink) cursor.f : null) != null) {
                  // Walks until cursor is the second-to-last link. For the chain A→B→C the walk
                  // stops at B, because C has no next link, and B.f is then set to null so that C
                  // is dropped.
                  while (true) {
                     HistoryLink next;
                     HistoryLink afterNext;
                     if (cursor != null && (next = (HistoryLink) cursor.f) != null) {
                        afterNext = (HistoryLink) next.f;
                     } else {
                        afterNext = null;
                     }

                     if (afterNext == null) {
                        break;
                     }

                     cursor = (HistoryLink) cursor.f;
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
