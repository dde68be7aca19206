// Kotlin's substringAfter, substringAfterLast and substringBefore with their default argument (a
// missing delimiter gives the whole text), which Java cannot leave out; each hands on to the real
// function.
package unnamed;

import kotlin.text.StringsKt;

public final class Substrings {
    private Substrings() {}

    public static String substringAfter(String text, String delimiter) {
        return StringsKt.substringAfter(text, delimiter, text);
    }

    public static String substringAfterLast(String text, char delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    public static String substringBefore(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    public static String substringBefore(String text, String delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }
}
