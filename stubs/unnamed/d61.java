// Stand-in name: kotlin-stdlib's string functions (kotlin.text.StringsKt) under the short name the
// first commit uses. Each method hands on to the real function.
package unnamed;

import kotlin.text.StringsKt;

public final class d61 {
    private d61() {}

    /** indexOf */
    public static int J(CharSequence text, String other, int startIndex, boolean ignoreCase) {
        return StringsKt.indexOf(text, other, startIndex, ignoreCase);
    }

    /** isBlank */
    public static boolean L(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** removePrefix */
    public static String O(String text, String prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** removeSuffix */
    public static String P(String text, String suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /** substringAfter with a fallback for a missing delimiter */
    public static String Q(String text, char delimiter, String missing) {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    /** substringAfter */
    public static String R(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    /** substringAfterLast */
    public static String S(String text, char delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** substringBefore "://": the scheme of a URL */
    public static String T(String text) {
        return StringsKt.substringBefore(text, "://", text);
    }

    /** substringBefore */
    public static String U(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    /** take */
    public static String W(String text, int n) {
        return StringsKt.take(text, n);
    }

    /** trim */
    public static CharSequence X(CharSequence text) {
        return StringsKt.trim(text);
    }
}
