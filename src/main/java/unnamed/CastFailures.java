/*
 * Provides a helper that unconditionally throws a new ClassCastException with no message.
 */
package unnamed;

public final class CastFailures {
    public static void throwCastFailure() {
        throw new ClassCastException();
    }
}
