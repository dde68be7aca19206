// Stand-in name: kotlin.text's private Matcher.findNext: the next match of a java.util.regex.Matcher
// from an index, or null.
package unnamed;

import java.util.regex.Matcher;

public final class RegexMatching {
    private RegexMatching() {}

    public static MatcherMatchResult findNext(Matcher matcher, int from, CharSequence input) {
        return matcher.find(from) ? new MatcherMatchResult(matcher, input) : null;
    }
}
