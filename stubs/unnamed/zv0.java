// Stand-in name: kotlin.text.Regex under the short name the first commit uses; it hands on to a
// real Regex.
package unnamed;

import kotlin.text.Regex;

public final class zv0 {
    public final Regex regex;

    public zv0(String pattern) {
        this.regex = new Regex(pattern);
    }

    /** matches: the whole input matches the pattern */
    public boolean a(CharSequence input) {
        return regex.matches(input);
    }
}
