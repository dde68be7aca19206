/*
 * A FilterBase built from a name and a kind byte; DEFAULT has no name and kind 2.
 */
package unnamed;

public final class DefaultFilter extends FilterBase {
   public static final DefaultFilter DEFAULT = new DefaultFilter((String) null, (byte) 2);

   public DefaultFilter(String name, byte kind) {
      super(name, kind);
   }
}
