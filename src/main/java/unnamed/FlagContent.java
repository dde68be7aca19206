/*
 * Content lambda whose invoke either passes rd.a a padding modifier built from Modifier.EMPTY,
 * using 6 when enabled and 10 otherwise, or calls composer.Q. Which branch runs depends on
 * composer.N.
 */
package unnamed;

import kotlin.jvm.functions.Function3;
import kotlin.Unit;

public final class FlagContent implements Function3 {
    public final boolean enabled;

    public FlagContent(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        DrawScope2 scope = (DrawScope2) scopeArg;
        ComposerImpl composer = (ComposerImpl) composerArg;
        int changed = (Integer) changedArg;
        scope.getClass();
        // The second argument is false only when bit 4 of changed is set and bit 0 is clear.
        if (composer.N(changed & 1, (changed & 0x11) != 16)) {
            rd.a(
                    Modifier2.padding(Modifier.EMPTY, 0.0f, enabled ? 6.0f : 10.0f, 0.0f, 0.0f, 13),
                    composer,
                    0);
        } else {
            composer.Q();
        }
        return Unit.INSTANCE;
    }
}
