/*
 * A callback that verifies the owner node has a font resolution state. It throws the
 * Text.stateError exception when the state is null and returns Unit otherwise. Both kind values
 * run the same check.
 */
package unnamed;

import kotlin.Unit;

public final class FontStateCheck implements ContentLambda2 {
    public final byte kind;
    public final FontResolvingNode owner;
    public FontStateCheck(FontResolvingNode owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                FontResolvingNode node = owner;
                if(node.fontResolutionState == null) {
                    throw Text.stateError("Font resolution state is not set.");
                }
                return Unit.INSTANCE;
            }
            default: {
                FontResolvingNode node = owner;
                if(node.fontResolutionState == null) {
                    throw Text.stateError("Font resolution state is not set.");
                }
                return Unit.INSTANCE;
            }

        }
    }
}
