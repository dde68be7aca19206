// Stand-in name: the group values of kotlin.text's MatcherMatchResult, under the short name the
// first commit uses: group i of the match, "" for a group that took part in no match.
package unnamed;

import java.util.AbstractList;

public final class lg0 extends AbstractList<String> {
    public final ga match;

    public lg0(ga match) {
        this.match = match;
    }

    @Override
    public String get(int index) {
        String group = match.matcher.group(index);
        return group != null ? group : "";
    }

    @Override
    public int size() {
        return match.matcher.groupCount() + 1;
    }
}
