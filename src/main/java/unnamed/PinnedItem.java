/*
 * Reference-counted pin for a keyed item. The first pin() adds the item to owner.e and pins
 * whatever parent parentState holds. The release() that brings the count back to zero removes the
 * item and releases that parent. Nested pins each need a matching release.
 */
package unnamed;

public final class PinnedItem {
   public final Object key;
   public final LazyLayoutPinnedItemList owner;
   public int slotIndex;
   public final MutableState parentState;
   public PinnedItem parent;
   public int pinCount;
   public boolean disposed;

   public PinnedItem(Object key, LazyLayoutPinnedItemList owner) {
      this.key = key;
      this.owner = owner;
      this.slotIndex = -1;
      this.parentState = MathUtils.C((Object)null);
   }

   public final PinnedItem pin() {
      if (this.disposed) {
         // Pinning after disposed is set is reported as an illegal state through Preconditions.
         Preconditions.throwIllegalStateException("Pin should not be called on an already disposed item ");
      }

      if (this.pinCount == 0) {
         this.owner.e.add(this);
         PinnedItem parentItem = (PinnedItem)this.parentState.getValue();
         if (parentItem != null) {
            PinnedItem it = parentItem;
            it.pin();
            parentItem = it;
         } else {
            parentItem = null;
         }

         // The parent is recorded here so that unlink releases this same item, even if parentState
         // later holds another.
         this.parent = parentItem;
      }

      ++this.pinCount;
      return this;
   }

   public final void release() {
      if (!this.disposed) {
         // Releasing more times than pinned trips this check, e.g. pin once and then release
         // twice.
         if (this.pinCount <= 0) {
            Preconditions.throwIllegalStateException("Release should only be called once");
         }

         int pinCount = this.pinCount - 1;
         this.pinCount = pinCount;
         if (pinCount == 0) {
            this.unlink();
         }
      }

   }

   public final void unlink() {
      this.owner.e.remove(this);
      PinnedItem parentItem = this.parent;
      if (parentItem != null) {
         parentItem.release();
      }

      this.parent = null;
   }
}
