// Stand-in for Jetpack Compose UI's Modifier (not served): an ordered list of elements. The
// elements the stand-in acts on are clicks, toggles, text input, key and focus handlers and
// focus requesters; the others (sizes, padding, colours, shapes) are kept as data.
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Modifier {
    /** The empty modifier, Modifier's companion. */
    public static final Modifier EMPTY = new Modifier(Collections.emptyList());

    private final List<Object> elements;

    public Modifier(List<Object> elements) {
        this.elements = elements;
    }

    /** A modifier of one element: itself. */
    protected Modifier() {
        this.elements = Collections.singletonList(this);
    }

    public List<Object> elements() {
        return elements;
    }

    public Modifier then(Modifier other) {
        if (other.elements.isEmpty()) {
            return this;
        }
        ArrayList<Object> all = new ArrayList<>(elements);
        all.addAll(other.elements);
        return new Modifier(all);
    }

    /** This modifier with one more element. */
    public Modifier with(Object element) {
        ArrayList<Object> all = new ArrayList<>(elements);
        all.add(element);
        return new Modifier(all);
    }

    /** The last element of a type, or null. */
    public <T> T find(Class<T> type) {
        for (int i = elements.size() - 1; i >= 0; i--) {
            if (type.isInstance(elements.get(i))) {
                return type.cast(elements.get(i));
            }
        }
        return null;
    }

    /** A plain element: a name and its values, kept as data (size, padding, colour, ...). */
    public static Modifier of(String name, Object... values) {
        return EMPTY.with(new Data(name, values));
    }

    public static final class Data {
        public final String name;
        public final Object[] values;

        Data(String name, Object[] values) {
            this.name = name;
            this.values = values;
        }
    }
}
