// Stand-in name: kotlin's AbstractList (read-only) with its size as getSize().
package unnamed;

public abstract class BaseList {
    public abstract int getSize();

    public abstract Object get(int index);
}
