/*
 * mode chooses what is produced from node. Mode 0 calls node.D0 and returns Unit. Mode 1 wraps
 * node.G in an Offset. Any other mode converts the zero offset through the layout coordinates that
 * node.E may hold.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ValueSupplier implements Function0 {
   public final byte mode;
   public final if0 node;

   public ValueSupplier(if0 node, byte mode) {
      this.mode = mode;
      this.node = node;
   }

   @Override
   public final Object invoke() {
      switch (mode) {
         case 0:
            node.D0();
            return Unit.INSTANCE;
         case 1:
            return new Offset(node.G);
         default: {
            // The value read from E may be null; null leads to the sentinel offset below.
            LayoutCoordinates coordinates = (LayoutCoordinates) node.E.getValue();
            // sentinel value used when no coordinates are available
            long position = coordinates != null ? coordinates.L(0L) : 9205357640488583168L;
            return new Offset(position);
         }
      }
   }
}
