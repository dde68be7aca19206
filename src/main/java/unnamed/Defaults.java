/*
 * Holds shared singletons: a Defaults instance, a DefaultPolicy built from 7 and null, and a
 * SharedHandler.
 */
package unnamed;

public final class Defaults {
   public static final Defaults INSTANCE = new Defaults();
   public static final DefaultPolicy defaultPolicy = new DefaultPolicy(7, null);
   public static final SharedHandler sharedHandler = new SharedHandler();
}
