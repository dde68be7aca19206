/*
 * Holds shared read-only iteration state over a slice of an Object array. Subclasses supply next,
 * setRange points the iterator at an array with an end bound and a start index, and hasNext
 * compares the two.
 */
package unnamed;

import java.util.Iterator;
import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class ArrayIteratorBase implements Iterator<Object>, KMappedMarker {
   public int end;
   public int index;
   public Object[] array = EmptyArrays.EMPTY.values;

   public final void setRange(Object[] array, int end, int index) {
      this.array = array;
      this.end = end;
      this.index = index;
   }

   @Override
   public final boolean hasNext() {
      return this.index < this.end;
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
