// Stand-in name: kotlinx.coroutines' reach for sun.misc.Unsafe (the JDK's), under the name the
// first commit uses.
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

public final class Unsafe2 {
    public static final Unsafe UNSAFE;

    static {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            UNSAFE = (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Unsafe2() {}
}
