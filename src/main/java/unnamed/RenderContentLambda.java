/*
 * Restart callback that reruns ctx.RenderContent with the stored content on the composer it
 * receives; mode 0 and every other mode make the same call.
 */
package unnamed;

import kotlin.Unit;

public final class RenderContentLambda implements BiCallback {
    public final byte mode;
    public final ChannelCollector ctx;
    public final ContentLambda2 content;

    public RenderContentLambda(ChannelCollector ctx, ContentLambda2 content, int flags, byte mode) {
        this.mode = mode;
        this.ctx = ctx;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        byte mode = this.mode;
        Unit unit = Unit.INSTANCE;
        ContentLambda2 content = this.content;
        ChannelCollector ctx = this.ctx;
        Composer composer = (Composer) composerArg;
        ((Integer) flagsArg).getClass();
        switch (mode) {
            case 0:
                // The changed flags are built from a fixed 7 through updateChangedFlags, so the
                // rerun does not depend on flagsArg, which is only cast.
                ctx.RenderContent(content, composer, Dp.updateChangedFlags(7));
                return unit;
            default:
                ctx.RenderContent(content, composer, Dp.updateChangedFlags(7));
                return unit;
        }
    }
}
