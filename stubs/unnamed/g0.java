// Stand-in name: kotlin's AbstractMutableSet with its size under the short name a().
package unnamed;

import java.util.AbstractSet;

public abstract class g0 extends AbstractSet<Object> {
    public abstract int a();

    @Override
    public final int size() {
        return a();
    }
}
