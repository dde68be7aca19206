/*
 * Captures the arguments of one ContentRenderer2.render call so that invoke can run it again with
 * a new composer. The changed argument passed to invoke is only cast and null-checked, and the
 * stored values are used instead. flags gets its lowest bit set before updateChangedFlags, while
 * mask goes through updateChangedFlags as it is.
 */
package unnamed;

import java.util.Map;
import kotlin.Unit;

public final class ContentBinder implements ContentLambdaTwoArg {
    public final nh0 scope;
    public final Key state;
    public final boolean enabled;
    public final Map params;
    public final Theme theme;
    public final Callbacks callbacks;
    public final Callback host;
    public final int flags;
    public final int mask;

    public ContentBinder(nh0 scope, Key state, boolean enabled, Map params, Theme theme, Callbacks callbacks, Callback host, int flags, int mask) {
        this.scope = scope;
        this.state = state;
        this.enabled = enabled;
        this.params = params;
        this.theme = theme;
        this.callbacks = callbacks;
        this.host = host;
        this.flags = flags;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ComposerImpl composer = (ComposerImpl) composerArg;
        ((Integer) changedArg).getClass();
        ContentRenderer2.render(scope, state, enabled, params, theme, callbacks, host, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1), RecomposeScopeImplKt.updateChangedFlags(mask));
        return Unit.INSTANCE;
    }
}
