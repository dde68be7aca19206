/*
 * Two shared callbacks that return Unit. FIRST does nothing. SECOND casts its argument to
 * PaintScope and draws a rectangle in ColorValues.defaultColor through drawRectWithDefaults,
 * passing 0L, 0L and the mask 126. Sharing these instances avoids allocating one per use.
 */
package unnamed;

import kotlin.Unit;

public final class UnitAction extends LambdaBase implements Callback {
    public static final UnitAction FIRST = new UnitAction((byte) 0);
    public static final UnitAction SECOND = new UnitAction((byte) 1);

    public final byte kind;
    public UnitAction(byte kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope) {
        switch (this.kind) {
            case 0: {
                return Unit.INSTANCE;
            }
            default: {
                // This cast throws ClassCastException if the scope is not a PaintScope.
                PaintScope paintScope = (PaintScope) scope;
                PaintScope.drawRectWithDefaults(paintScope, ColorValues.defaultColor, 0L, 0L, 126);
                return Unit.INSTANCE;
            }
        }
    }
}
