// Stand-in name: kotlin-stdlib's string functions (kotlin.text.StringsKt) under the short name the
// first commit uses. Each method hands on to the real function.
package unnamed;

import kotlin.text.StringsKt;

public final class k61 {
    private k61() {}

    /** replace, case-sensitive */
    public static String D(String text, String oldValue, String newValue) {
        return StringsKt.replace(text, oldValue, newValue, false);
    }

    /** startsWith */
    public static boolean E(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** toIntOrNull */
    public static Integer F(String text) {
        return StringsKt.toIntOrNull(text);
    }

    /** toLongOrNull */
    public static Long G(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
