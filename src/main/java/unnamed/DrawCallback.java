package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * Captures draw arguments so the drawing runs later inside a draw scope, after its content.
 */
public final class DrawCallback implements Function1 {
   public final Brush brush;
   public final long topLeft;
   public final long size;
   public final DrawStyle style;

   public DrawCallback(Brush brush, long topLeft, long size, DrawStyle style) {
      this.brush = brush;
      this.topLeft = topLeft;
      this.size = size;
      this.style = style;
   }

   @Override
   public final Object invoke(Object scope) {
      DrawScope drawScope = (DrawScope) scope;
      drawScope.drawContent();
      DrawUtils.drawRect(drawScope, brush, topLeft, size, 0.0F, style, 104);
      return Unit.INSTANCE;
   }
}
