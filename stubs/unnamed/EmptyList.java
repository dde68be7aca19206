// Stand-in name: kotlin's empty list (kotlin.collections.EmptyList) as Defaults2 reaches it.
package unnamed;

import java.util.List;

public final class EmptyList {
    public static final List<Object> EMPTY = kotlin.collections.CollectionsKt.emptyList();

    private EmptyList() {}
}
