// Stand-in name: kotlin's MapBuilder iterators (internal): kind 0 walks the entries, kind 1 the
// keys; remove takes the last one out of the map.
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class MapBuilderIterator implements Iterator<Object> {
    private final MapBuilder map;
    private final byte kind;
    private int index;
    private int last = -1;

    public MapBuilderIterator(MapBuilder map, byte kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return index < map.length;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        last = index++;
        return kind == 0 ? new AbstractMap.SimpleEntry<>(map.keys[last], map.valuesArray[last]) : map.keys[last];
    }

    @Override
    public void remove() {
        if (last < 0) {
            throw new IllegalStateException();
        }
        map.removeEntryAt(last);
        index = last;
        last = -1;
    }
}
