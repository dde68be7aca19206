/*
 * Maps sorted long keys to values held in parallel arrays, where a null value marks an unused
 * slot. indexOfKey binary-searches the first size keys. insert never changes this instance: it
 * builds a new one with null slots dropped and the new pair placed in key order.
 */
package unnamed;

public final class SparseValues {
    public final int size;
    public final long[] keys;
    public final Object[] values;

    public SparseValues(int size, long[] keys, Object[] values) {
        this.size = size;
        this.keys = keys;
        this.values = values;
    }

    /**
     * Returns the index of key, or minus one minus the insertion point when it is absent, e.g.
     * keys [2, 5, 9] and key 6 end with left at 2, giving -3; an empty map gives -1.
     */
    public final int indexOfKey(long key) {
        int right = size - 1;
        if (right != -1) {
            long[] sv = keys;
            int left = 0;
            if (right != 0) {
                while (left <= right) {
                    // Parses as (left + right) >>> 1, an unsigned halving.
                    int middle = left + right >>> 1;
                    long difference = sv[middle] - key;
                    if (difference < 0L) {
                        left = middle + 1;
                        continue;
                    }
                    if (difference <= 0L) {
                        return middle;
                    }
                    right = middle - 1;
                }
                left++;
                return -left;
            }
            // With one key the search is skipped: equal gives 0, a smaller stored key gives -2 and
            // a larger one gives -1.
            long first = sv[0];
            if (first == key) {
                return 0;
            }
            if (first < key) {
                return -2;
            }
        }
        return -1;
    }

    /**
     * A key that is already present is not replaced: both entries are kept, the new one after the
     * old.
     */
    public final SparseValues insert(long key, Object value) {
        int count = 0;
        Object[] objArray = values;
        for (Object obj : objArray) {
            if (obj != null) {
                count++;
            }
        }
        int build = count + 1;
        long[] ks = new long[build];
        Object[] vs = new Object[build];
        // With no live entries the result holds only the new pair.
        if (build <= 1) {
            ks[0] = key;
            vs[0] = value;
            return new SparseValues(build, ks, vs);
        }

        int i = 0, j = 0;
        long[] nk = keys;
        int nsize = size;
        // Copy the non-null entries that come before the new key
        while (i < build && j < nsize) {
            long keyTemp = nk[j];
            Object valTemp = objArray[j];
            if (keyTemp > key) {
                ks[i] = key;
                vs[i] = value;
                i++;
                break;
            }
            if (valTemp != null) {
                ks[i] = keyTemp;
                vs[i] = valTemp;
                i++;
            }
            j++;
        }

        // j reaching nsize means no stored key is larger, so the pair goes last at index count,
        // e.g. live keys [1, 4] plus 7 give [1, 4, 7].
        if (j == nsize) {
            ks[count] = key;
            vs[count] = value;
        } else while (i < build) {
            long keyTemp = nk[j];
            Object valTemp = objArray[j];
            if (valTemp != null) {
                ks[i] = keyTemp;
                vs[i] = valTemp;
                i++;
            }
            j++;
        }
        return new SparseValues(build, ks, vs);
    }
}
