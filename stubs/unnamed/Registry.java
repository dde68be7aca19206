// Stand-in name: Compose and collection helpers the first commit reaches under this one name.
package unnamed;

public class Registry {
    public static final long[] emptyLongs = new long[0];
    public static final Object[] emptyObjects = new Object[0];

    /** Binary search of value in the first size keys: its index, or -(insertion point) - 1. */
    public static int binarySearch(long[] keys, int size, long value) {
        return java.util.Arrays.binarySearch(keys, 0, size, value);
    }

    /** Modifier.clip */
    public static Modifier clip(Modifier modifier, CornerShape shape) {
        return modifier.then(Modifier.of("clip", shape));
    }

    /** The value a service holds under key, or null. */
    public static Object get(Service service, Object key) {
        return service.values.get(key);
    }
}
