// Stand-in name: kotlin.text's private MatcherMatchResult, under the short name the first commit
// uses. d caches the list of group values (lg0) once it is made.
package unnamed;

import java.util.regex.Matcher;

public final class ga {
    public final Matcher matcher;
    public final CharSequence input;
    public Object d;

    public ga(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }
}
