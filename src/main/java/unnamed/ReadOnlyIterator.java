/*
 * A read-only iterator over either a BaseList (kind 0) or an object array (kind 1). Both forms
 * share one cursor, index. remove throws in every case.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.markers.KMappedMarker;

public class ReadOnlyIterator implements Iterator, KMappedMarker {
    public final byte kind;
    public final Object source;
    /**
     * Holds the position of the next element; it starts at 0 and advances by one on each
     * successful next.
     */
    public int index;

    public ReadOnlyIterator(BaseList iterator) {
        this.kind = 0;
        this.source = iterator;
    }

    public ReadOnlyIterator(Object[] iterator) {
        this.kind = 1;
        this.source = iterator;
    }

    @Override
    public final boolean hasNext() {
        switch (this.kind) {
            case 0: {
                BaseList iterator = (BaseList) this.source;
                // The size is read on every call, so any change in list length shows up
                // immediately.
                return index < iterator.getSize();
            }
            default: {
                Object[] array = (Object[]) this.source;
                return index < array.length;
            }

        }
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0: {
                BaseList iterator = (BaseList) this.source;
                if(hasNext()) {
                    return iterator.get(index++);
                } else {
                    // When the list is exhausted this path calls Diagnostics.noSuchElement instead
                    // of reading past the end.
                    Diagnostics.noSuchElement();
                }
                return null;
            }
            default: {
                Object[] iterator = (Object[]) this.source;
                try {
                    // The array path skips hasNext and relies on the bounds exception.
                    return iterator[index++];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the increment so the index stays at length. For example, with a
                    // two-element array the third call moves index from 2 to 3, catches the
                    // exception, and puts it back to 2.
                    index--;
                    throw new NoSuchElementException(e.getMessage());
                }
            }

        }
    }

    @Override
    public final void remove() {
        switch (this.kind) {
            case 0: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
            default: {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        }
    }


}
