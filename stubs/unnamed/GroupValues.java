// Stand-in name: the group values of kotlin.text's MatcherMatchResult:
// group i of the match, "" for a group that took part in no match.
package unnamed;

import java.util.AbstractList;

public final class GroupValues extends AbstractList<String> {
    public final MatcherMatchResult match;

    public GroupValues(MatcherMatchResult match) {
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
