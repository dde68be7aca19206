package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Captures draw arguments so the drawing runs later inside a draw scope, after its a() call.
 */
public final class DrawCallback implements Function1 {
   public final t41 brush;
   public final long topLeft;
   public final long size;
   public final tn style;

   public DrawCallback(t41 brush, long topLeft, long size, tn style) {
      this.brush = brush;
      this.topLeft = topLeft;
      this.size = size;
      this.style = style;
   }

   @Override
   public final Object invoke(Object scope) {
      a80 drawScope = (a80) scope;
      drawScope.a();
      ps.n0(drawScope, brush, topLeft, size, 0.0F, style, 104);
      return Unit.INSTANCE;
   }
}
