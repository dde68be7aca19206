package unnamed;

/**
 * Shared instances built once when the class is first initialized.
 */
public final class Defaults {
   public static final Defaults INSTANCE = new Defaults();
   public static final DefaultPolicy defaultPolicy = r50.N(7, null);
   public static final SharedHandler sharedHandler = new SharedHandler();
}
