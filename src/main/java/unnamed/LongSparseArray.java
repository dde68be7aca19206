/*
 * Maps long keys to objects using parallel arrays kept in ascending key order and searched with
 * Registry.binarySearch. delete only overwrites a value with the shared ContentRenderer2.deleted
 * marker and sets garbage; keyAt, valueAt, size2, and put when the arrays are full, then compact
 * by sliding live entries forward in order. put replaces an existing key, reuses a deleted slot at
 * the insertion point, or grows and shifts the tail to insert. Until compaction runs, the public
 * size field also counts deleted slots.
 */
package unnamed;

import java.util.Arrays;

public final class LongSparseArray implements Cloneable {
    public boolean garbage;
    public long[] keys;
    public int size;
    public Object[] values;

    public LongSparseArray() {
        this(10);
    }

    public LongSparseArray(int initialCapacity) {
        if (initialCapacity == 0) {
            this.keys = Registry.emptyLongs;
            this.values = Registry.emptyObjects;
            return;
        }

        // Round the needed byte size up to the next allocation bucket.
        int i = 8 * initialCapacity;
        int i2 = 4;
        while (true) {
            if (i2 >= 32) {
                break;
            }
            int i3 = (1 << i2) - 12;
            if (i <= i3) {
                i = i3;
                break;
            }
            i2++;
        }
        int i4 = i / 8;
        this.keys = new long[i4];
        this.values = new Object[i4];
    }

    public final long keyAt(int index) {
        if (index < 0 || index >= this.size) {
            Diagnostics.indexOutOfBounds(Text.concat("Expected index to be within 0..size()-1, but was ", index));
            return 0L;
        }
        // Moves every live entry down over the deleted ones in order and nulls the vacated value
        // slots, so index then counts only live entries.
        if (this.garbage) {
            // Drop deleted entries before reading by position.
            int i = this.size;
            long[] currentKeys = this.keys;
            Object[] currentValues = this.values;
            int otherData = 0;
            for (int otherData2 = 0; otherData2 < i; otherData2++) {
                Object it = currentValues[otherData2];
                if (it != ContentRenderer2.deleted) {
                    if (otherData2 != otherData) {
                        currentKeys[otherData] = currentKeys[otherData2];
                        currentValues[otherData] = it;
                        currentValues[otherData2] = null;
                    }
                    otherData++;
                }
            }
            this.garbage = false;
            this.size = otherData;
        }
        return this.keys[index];
    }

    public final void put(long key, Object value) {
        Object deleted = ContentRenderer2.deleted;
        int index = Registry.binarySearch(this.keys, this.size, key);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        // ~index turns a negative search result back into the insertion point.
        int i = ~index;
        // A deleted slot exactly at the insertion point is reused in place; keys stay sorted
        // because key sorts just before the old keys[i].
        if ((i < this.size && this.values[i] == deleted)) {
            this.keys[i] = key;
            this.values[i] = value;
            return;
        }
        // Compaction runs only when the arrays are full and deleted slots exist; it can free room
        // so growth is avoided, and the key is searched again because positions have moved.
        if (this.garbage) {
            int i2 = this.size;
            long[] currentKeys = this.keys;
            if (i2 >= currentKeys.length) {
                int i3 = this.size;
                long[] compactedKeys = this.keys;
                Object[] currentValues = this.values;
                int otherData = 0;
                for (int otherData2 = 0; otherData2 < i3; otherData2++) {
                    Object it = currentValues[otherData2];
                    if (it != deleted) {
                        if (otherData2 != otherData) {
                            compactedKeys[otherData] = compactedKeys[otherData2];
                            currentValues[otherData] = it;
                            currentValues[otherData2] = null;
                        }
                        otherData++;
                    }
                }
                this.garbage = false;
                this.size = otherData;
                index = Registry.binarySearch(this.keys, this.size, key);
                i = ~index;
            }
        }
        // Grows with the same bucket rounding as the constructor: at size 14, 15*8=120 exceeds
        // 116, so the next bucket 256-12=244 gives 30 slots.
        if (this.size >= this.keys.length) {
            int i4 = (this.size + 1) * 8;
            int i5 = 4;
            while (true) {
                if (i5 >= 32) {
                    break;
                }
                int i6 = (1 << i5) - 12;
                if (i4 <= i6) {
                    i4 = i6;
                    break;
                }
                i5++;
            }
            int i7 = i4 / 8;
            this.keys = Arrays.copyOf(this.keys, i7);
            this.values = Arrays.copyOf(this.values, i7);
        }
        int i8 = this.size;
        // Moves the entries from i to the end up by one slot to open position i.
        if (i8 - i != 0) {
            long[] shiftedKeys = this.keys;
            ArrayUtils.copyLongsInto(shiftedKeys, shiftedKeys, i + 1, i, i8);
            Object[] shiftedValues = this.values;
            ArrayUtils.copyObjectsInto(shiftedValues, shiftedValues, i + 1, i, this.size);
        }
        this.keys[i] = key;
        this.values[i] = value;
        this.size++;
    }

    /**
     * Missing keys and already-deleted entries leave the map unchanged; nothing shrinks here.
     */
    public final void delete(long key) {
        int index = Registry.binarySearch(this.keys, this.size, key);
        if (index >= 0) {
            Object[] currentValues = this.values;
            Object it = currentValues[index];
            Object deleted = ContentRenderer2.deleted;
            if (it != deleted) {
                currentValues[index] = deleted;
                this.garbage = true;
            }
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        Object cloned = super.clone();
        LongSparseArray longSparseArray = (LongSparseArray) cloned;
        // Keys and values arrays are copied so the clone's inserts and deletes do not touch this
        // map; the stored value objects themselves are shared.
        longSparseArray.keys = (long[]) this.keys.clone();
        longSparseArray.values = (Object[]) this.values.clone();
        return longSparseArray;
    }

    /**
     * Compacts when needed and returns the live entry count.
     */
    public final int size2() {
        if (this.garbage) {
            int i = this.size;
            long[] currentKeys = this.keys;
            Object[] currentValues = this.values;
            int otherData = 0;
            for (int i2 = 0; i2 < i; i2++) {
                Object it = currentValues[i2];
                if (it != ContentRenderer2.deleted) {
                    if (i2 != otherData) {
                        currentKeys[otherData] = currentKeys[i2];
                        currentValues[otherData] = it;
                        currentValues[i2] = null;
                    }
                    otherData++;
                }
            }
            this.garbage = false;
            this.size = otherData;
        }
        return this.size;
    }

    public final Object valueAt(int index) {
        if (index < 0 || index >= this.size) {
            Diagnostics.indexOutOfBounds(Text.concat("Expected index to be within 0..size()-1, but was ", index));
            return null;
        }
        if (this.garbage) {
            int i = this.size;
            long[] currentKeys = this.keys;
            Object[] currentValues = this.values;
            int otherData = 0;
            for (int otherData2 = 0; otherData2 < i; otherData2++) {
                Object it = currentValues[otherData2];
                if (it != ContentRenderer2.deleted) {
                    if (otherData2 != otherData) {
                        currentKeys[otherData] = currentKeys[otherData2];
                        currentValues[otherData] = it;
                        currentValues[otherData2] = null;
                    }
                    otherData++;
                }
            }
            this.garbage = false;
            this.size = otherData;
        }
        return this.values[index];
    }

    @Override
    public final String toString() {
        // size2 compacts first, so size is the live count and keyAt and valueAt skip compaction
        // inside the loop.
        if (size2() <= 0) {
            return "{}";
        }
        // Starts the builder at about 28 characters per entry.
        int i = this.size * 28;
        StringBuilder sb = new StringBuilder(i);
        sb.append('{');
        int i2 = this.size;
        for (int i3 = 0; i3 < i2; i3++) {
            if (i3 > 0) {
                sb.append(", ");
            }
            long key = keyAt(i3);
            sb.append(key);
            sb.append('=');
            Object value = valueAt(i3);
            // A map that contains itself prints "(this Map)" instead of recursing into its own
            // toString.
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
