// Stand-in name: kotlin's MapBuilder (internal): a map over parallel key and value arrays (keys,
// valuesArray) with its size (length). Its entries and keys are the first commit's MapView over it.
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class MapBuilder extends AbstractMap<Object, Object> {
    public Object[] keys = new Object[8];
    public Object[] valuesArray = new Object[8];
    public int length;

    /** The index of key, or -1. */
    public int findKey(Object key) {
        for (int i = 0; i < length; i++) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    /** The map may change (a built map would refuse here). */
    public void checkIsMutable() {
    }

    /** Removes the entry at index. */
    public void removeEntryAt(int index) {
        System.arraycopy(keys, index + 1, keys, index, length - index - 1);
        System.arraycopy(valuesArray, index + 1, valuesArray, index, length - index - 1);
        length--;
        keys[length] = null;
        valuesArray[length] = null;
    }

    /** Whether every entry of entries is in the map. */
    public boolean containsAllEntries(Collection<?> entries) {
        for (Object item : entries) {
            if (!(item instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
            int index = findKey(entry.getKey());
            if (index < 0 || !Objects.equals(valuesArray[index], entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object put(Object key, Object value) {
        int index = findKey(key);
        if (index >= 0) {
            Object old = valuesArray[index];
            valuesArray[index] = value;
            return old;
        }
        if (length == keys.length) {
            keys = Arrays.copyOf(keys, length * 2);
            valuesArray = Arrays.copyOf(valuesArray, length * 2);
        }
        keys[length] = key;
        valuesArray[length] = value;
        length++;
        return null;
    }

    @Override
    public int size() {
        return length;
    }

    @Override
    public void clear() {
        Arrays.fill(keys, null);
        Arrays.fill(valuesArray, null);
        length = 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Set<Entry<Object, Object>> entrySet() {
        return (Set) new MapView(this, (byte) 0);
    }

    @Override
    public Set<Object> keySet() {
        return new MapView(this, (byte) 1);
    }
}
