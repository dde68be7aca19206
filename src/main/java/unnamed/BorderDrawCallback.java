/*
 * Draws the node's content and then a round-rect outline with brush and color, by one of three
 * paths. With complete set it calls drawRoundRect with zero topLeft and size. When the float in
 * the high 32 bits of color is below tintAlpha, it makes that same call inside an inset clip.
 * Otherwise it draws at the stored topLeft and size with the given shape.
 */
package unnamed;

import kotlin.Unit;

public final class BorderDrawCallback implements Callback {
    public final boolean complete;
    public final Brush brush;
    public final long color;
    public final float tintAlpha;
    public final float sizePx;
    public final long topLeft;
    public final long size;
    public final Shape shape;

    public BorderDrawCallback(boolean complete,
              Brush brush,
              long color,
              float tintAlpha,
              float sizePx,
              long topLeft,
              long size,
              Shape shape) {
        this.complete = complete;
        this.brush = brush;
        this.color = color;
        this.tintAlpha = tintAlpha;
        this.sizePx = sizePx;
        this.topLeft = topLeft;
        this.size = size;
        this.shape = shape;
    }

    @Override
    public final Object invoke(Object scope) {
        Unit unit = Unit.INSTANCE;
        Shape shape = this.shape;
        long size = this.size;
        long topLeft = this.topLeft;
        Brush brush = this.brush;
        DrawScope drawScope = (DrawScope) scope;
        // Content is drawn before the outline so the outline lands on top of it.
        drawScope.drawContent();
        DrawArea drawArea = drawScope.drawArea;
        if (complete) {
            DrawUtils.drawRoundRect(drawScope, brush, 0L, 0L, color, null, 246);
        } else if (Float.intBitsToFloat((int) (color >> 32)) < tintAlpha) {
            // Draw inside a clip inset by sizePx on every side
            float drawAreaWidth = Float.intBitsToFloat((int) (drawArea.getSize() >> 32)) - sizePx;
            // The area size packs width in the high 32 bits and height in the low 32; for a 200 by
            // 100 area and sizePx 4 the clip is (4, 4, 196, 96).
            float drawAreaHeight = Float.intBitsToFloat((int) (drawArea.getSize() & 0xffffffffL)) - sizePx;
            DrawHost drawHost = drawArea.host;
            long drawAreaSize = drawHost.getSize();
            // save is matched by restore in finally, together with resetting the saved host size,
            // so the clip is undone even if drawing throws.
            drawHost.getCanvas().save();
            try {
                ((DrawHost) ((PaintHolder) drawHost.holder).host).getCanvas().clipRect(sizePx, sizePx, drawAreaWidth, drawAreaHeight, 0);
                DrawUtils.drawRoundRect(drawScope, brush, 0L, 0L, color, null, 246);
            } finally {
                drawHost.getCanvas().restore();
                drawHost.setSize(drawAreaSize);
            }
        } else {
            DrawUtils.drawRoundRect(drawScope,
                       brush,
                       topLeft,
                       size,
                       PackageUtils.shrink(color, tintAlpha),
                       shape,
                       208);
        }
        return unit;
    }
}
