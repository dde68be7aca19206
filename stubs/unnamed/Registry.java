// Stand-in name: Compose and collection helpers the first commit reaches under this one name.
package unnamed;

public class Registry {
    /** Modifier.clip */
    public static Modifier clip(Modifier modifier, CornerShape shape) {
        return modifier.then(Modifier.of("clip", shape));
    }

    /** The value a service holds under key, or null. */
    public static Object get(Service service, Object key) {
        return service.values.get(key);
    }
}
