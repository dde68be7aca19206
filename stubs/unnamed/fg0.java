// Stand-in name: kotlin's MapBuilder (internal): a map over parallel key and value arrays (f) with
// its size (m). Its entries and keys are the first commit's MapView over it.
package unnamed;

import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class fg0 extends AbstractMap<Object, Object> {
    public Object[] keys = new Object[8];
    public Object[] f = new Object[8];
    public int m;

    /** The index of key, or -1. */
    public int f(Object key) {
        for (int i = 0; i < m; i++) {
            if (Objects.equals(keys[i], key)) {
                return i;
            }
        }
        return -1;
    }

    /** The map may change (a built map would refuse here). */
    public void b() {
    }

    /** Removes the entry at index. */
    public void j(int index) {
        System.arraycopy(keys, index + 1, keys, index, m - index - 1);
        System.arraycopy(f, index + 1, f, index, m - index - 1);
        m--;
        keys[m] = null;
        f[m] = null;
    }

    /** Whether every entry of entries is in the map. */
    public boolean d(Collection<?> entries) {
        for (Object item : entries) {
            if (!(item instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
            int index = f(entry.getKey());
            if (index < 0 || !Objects.equals(f[index], entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object put(Object key, Object value) {
        int index = f(key);
        if (index >= 0) {
            Object old = f[index];
            f[index] = value;
            return old;
        }
        if (m == keys.length) {
            keys = Arrays.copyOf(keys, m * 2);
            f = Arrays.copyOf(f, m * 2);
        }
        keys[m] = key;
        f[m] = value;
        m++;
        return null;
    }

    @Override
    public int size() {
        return m;
    }

    @Override
    public void clear() {
        Arrays.fill(keys, null);
        Arrays.fill(f, null);
        m = 0;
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
