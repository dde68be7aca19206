// Stand-in name: kotlin.text's private MatcherMatchResult. groupValues caches the list of group
// values once it is made.
package unnamed;

import java.util.regex.Matcher;

public final class MatcherMatchResult {
    public final Matcher matcher;
    public final CharSequence input;
    public GroupValues groupValues;

    public MatcherMatchResult(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }
}
