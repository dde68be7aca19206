// Stand-in name: the string and state helpers that Kotlin inlines (string templates, error(),
// hash folding), under the name the first commit uses.
package unnamed;

public final class Text {
    private Text() {}

    /** A string template: the parts joined in order. */
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Compose's set of a node's composite key hash. */
    public static void setKeyHash(int hash, Composer composer, NodeSetter setter, Composer same) {
        Updater.set(setter, composer, hash);
    }

    /** error(message) */
    public static IllegalStateException stateError(String message) {
        return new IllegalStateException(message);
    }

    /** String templates. */
    public static String concat(String first, String second, String third) {
        return join(first, second, third);
    }

    public static String concat(String first, int second) {
        return join(first, second);
    }

    /** A hash with a boolean folded in: hash * factor + Boolean.hashCode(value). */
    public static int mixBooleanHash(int hash, int factor, boolean value) {
        return hash * factor + Boolean.hashCode(value);
    }

    /** A string template of three parts. */
    public static String format(Object first, Object second, Object third) {
        return join(first, second, third);
    }
}
