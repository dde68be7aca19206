/*
 * Records float values per StateKey in the host's FloatValueStore, which keeps parallel key, value
 * and flag arrays indexed alike. Each entry's flag byte is set by whether the key is new, its
 * value changed, or it was written again unchanged. Scale and offset come straight from the host.
 */
package unnamed;

import java.util.Arrays;

public final class FloatStateRecorder implements ScaleProvider {
    public boolean dirty;
    public final StateHost host;
    public long mask;
    public long state;

    public FloatStateRecorder(StateHost host) {
        this.host = host;
        this.mask = 9223372034707292159L;
        this.state = 0;
    }

    /**
     * New keys get flag 3 and changed values get flag 1. An unchanged value turns flag 2 into 0
     * and leaves any other flag as it is.
     */
    public final void putValue(StateKey key, float initial) {
        StateHost owner = this.host;
        FloatValueStore store = owner.floatStore;
        FloatValueStore storeNew = store;
        // The store is created lazily and stored on the host.
        if (store == null) {
            FloatValueStore storeTwo = new FloatValueStore();
            owner.floatStore = storeTwo;
            storeNew = storeTwo;
        }
        int indexOfKey = ArraySearch.indexOf(storeNew.keys, key);
        if (indexOfKey < 0) {
            int i = storeNew.size;
            StateKey[] mapKeys = storeNew.keys;
            // Grow all parallel arrays together when the store is full.
            if (i == mapKeys.length) {
                // Capacity doubles: a full store of size 4 grows to 8, the new key goes in at
                // index 4, and size becomes 5.
                storeNew.keys = Arrays.copyOf(mapKeys, i << 1);
                storeNew.values = Arrays.copyOf(storeNew.values, i << 1);
                storeNew.flags = Arrays.copyOf(storeNew.flags, i << 1);
            }
            Object[] mapKeysTwo = storeNew.keys;
            mapKeysTwo[i] = key;
            storeNew.flags[i] = 3;
            storeNew.values[i] = initial;
            storeNew.size++;
            return;
        }

        float[] fltArr = storeNew.values;
        if (fltArr[indexOfKey] == initial) {
            byte[] bytes = storeNew.flags;
            if (bytes[indexOfKey] == 2) {
                bytes[indexOfKey] = 0;
                return;
            }
            return;
        }
        fltArr[indexOfKey] = initial;
        storeNew.flags[indexOfKey] = 1;
    }

    @Override
    public final float getScale() {
        return host.getScale();
    }

    @Override
    public final float getOffset() {
        return host.getOffset();
    }
}
