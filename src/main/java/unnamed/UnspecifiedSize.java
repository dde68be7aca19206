/*
 * A single shared instance of an Effect subclass that adds no members.
 */
package unnamed;

public final class UnspecifiedSize extends Effect {
   public static final UnspecifiedSize INSTANCE = new UnspecifiedSize();
}
