/*
 * Restart callback that calls UiComponents.CardSurface again, on the composer it is given, with
 * the content, modifier, originKey, yAlign, colors and type captured at construction.
 */
package unnamed;

import kotlin.Unit;

public final class CardSurfaceRestarter implements BiCallback {
    public final ContentLambda2 content;
    public final Modifier modifier;
    public final long originKey;
    public final float yAlign;
    public final ComposeContent colors;
    public final int exit;
    public final byte type;

    public CardSurfaceRestarter(ContentLambda2 content,
               Modifier modifier,
               long originKey,
               float yAlign,
               ComposeContent colors,
               int exit,
               int type) {
        this.content = content;
        this.modifier = modifier;
        this.originKey = originKey;
        this.yAlign = yAlign;
        this.colors = colors;
        this.exit = exit;
        // type is narrowed to a byte here, so values outside -128 to 127 wrap.
        this.type = (byte) type;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) flagsArg).getClass();
        // Flags come from the stored exit value with bit 0 set, passed through updateChangedFlags;
        // flagsArg is only cast.
        int flags = Dp.updateChangedFlags(this.exit | 1);
        UiComponents.CardSurface(content,
              modifier,
              originKey,
              yAlign,
              colors,
              composer,
              flags,
              type);
        return Unit.INSTANCE;
    }
}
