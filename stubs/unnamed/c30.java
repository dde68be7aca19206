// Stand-in name: kotlin.text's private Matcher.findNext, under the short name the first commit
// uses: the next match of a java.util.regex.Matcher from an index, or null.
package unnamed;

import java.util.regex.Matcher;

public final class c30 {
    private c30() {}

    public static ga o(Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new ga(matcher, input) : null;
    }
}
