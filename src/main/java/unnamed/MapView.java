/*
 * Answers set queries by looking up the backing MapBuilder directly instead of copying it. Entry
 * mode matches a key through findKey and then compares the stored value at that index with
 * areEqual. Key mode uses containsKey and findKey. Every mutating method calls checkIsMutable
 * first, so a map that fails that check throws before anything changes. removeAll and retainAll
 * are left to the inherited implementations.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import kotlin.collections.AbstractMutableSet;
import kotlin.jvm.internal.Intrinsics;

/**
 * Live view over an MapBuilder: entries in mode 0, keys otherwise. Size, clearing and removal act on the
 * map itself; adding always throws.
 */
public final class MapView extends AbstractMutableSet {
   /**
    * 0 selects entries; any other value selects keys.
    */
   public final byte mode;
   public final MapBuilder map;

   public MapView(MapBuilder map, byte mode) {
      this.mode = mode;
      this.map = map;
   }

   @Override
   public final int getSize() {
      switch (mode) {
         case 0:
            return map.length;
         default:
            return map.length;
      }
   }

   @Override
   public final boolean add(Object element) {
      switch (mode) {
         case 0:
            ((Map.Entry) element).getClass();
            throw new UnsupportedOperationException();
         default:
            throw new UnsupportedOperationException();
      }
   }

   @Override
   public final boolean addAll(Collection elements) {
      // A null collection throws NullPointerException before the mode is checked.
      elements.getClass();
      switch (mode) {
         case 0:
            throw new UnsupportedOperationException();
         default:
            throw new UnsupportedOperationException();
      }
   }

   @Override
   public final void clear() {
      switch (mode) {
         case 0:
            map.clear();
            return;
         default:
            map.clear();
            return;
      }
   }

   @Override
   public final boolean contains(Object element) {
      switch (mode) {
         case 0: {
            // Non-entries, absent keys and present keys with a different value all give false. An
            // entry (k, null) matches only when k is stored with a null value.
            boolean found = false;
            if (element instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry) element;
               map.getClass();
               int index = map.findKey(entry.getKey());
               if (index >= 0) {
                  Object[] values = map.valuesArray;
                  values.getClass();
                  found = Intrinsics.areEqual(values[index], entry.getValue());
               }
            }
            return found;
         }
         default:
            return map.containsKey(element);
      }
   }

   @Override
   public final boolean containsAll(Collection elements) {
      switch (mode) {
         case 0:
            elements.getClass();
            // Entry mode checks the whole collection in a single call on the map.
            return map.containsAllEntries(elements);
         default:
            // Key mode uses the inherited containsAll, which calls contains for each element.
            return super.containsAll(elements);
      }
   }

   @Override
   public final boolean isEmpty() {
      switch (mode) {
         case 0:
            return map.isEmpty();
         default:
            return map.isEmpty();
      }
   }

   @Override
   public final Iterator iterator() {
      switch (mode) {
         case 0:
            map.getClass();
            // Entry mode builds its iterator with 0. Every other mode uses 1, whatever the exact
            // mode value is.
            return new MapBuilderIterator(map, (byte) 0);
         default:
            map.getClass();
            return new MapBuilderIterator(map, (byte) 1);
      }
   }

   @Override
   public final boolean remove(Object element) {
      switch (mode) {
         case 0:
            if (element instanceof Map.Entry) {
               Map.Entry entry = (Map.Entry) element;
               map.getClass();
               // The mutability check runs before the lookup, so removal throws even for an entry
               // that is absent.
               map.checkIsMutable();
               int index = map.findKey(entry.getKey());
               if (index >= 0) {
                  Object[] values = map.valuesArray;
                  values.getClass();
                  // The entry is removed only when both key and value match. Removing (k, 2) while
                  // k maps to 1 returns false and leaves the map unchanged.
                  if (Intrinsics.areEqual(values[index], entry.getValue())) {
                     map.removeEntryAt(index);
                     return true;
                  }
               }
            }
            return false;
         default: {
            map.checkIsMutable();
            // Key mode removes by key alone, whatever value is stored.
            int index = map.findKey(element);
            if (index < 0) {
               return false;
            }
            map.removeEntryAt(index);
            return true;
         }
      }
   }

   @Override
   public final boolean removeAll(Collection elements) {
      elements.getClass();
      switch (mode) {
         case 0:
            // Checked before delegating, so even an empty collection throws on a map that fails
            // the check.
            map.checkIsMutable();
            return super.removeAll(elements);
         default:
            map.checkIsMutable();
            return super.removeAll(elements);
      }
   }

   @Override
   public final boolean retainAll(Collection elements) {
      elements.getClass();
      switch (mode) {
         case 0:
            map.checkIsMutable();
            return super.retainAll(elements);
         default:
            map.checkIsMutable();
            return super.retainAll(elements);
      }
   }
}
