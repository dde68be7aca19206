/*
 * Holds one shared instance and TagSource's simple class name as TAG.
 */
package unnamed;

public final class LogTag {
   public static final LogTag INSTANCE = new LogTag();
   public static final String TAG = TagSource.class.getSimpleName();
}
