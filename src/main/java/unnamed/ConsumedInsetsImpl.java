/*
 * Answers every inset query straight from the wrapped platform WindowInsets, converting the type
 * mask with InsetTypes.toPlatformMask and each result with InsetValues.from.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class ConsumedInsetsImpl extends InsetsImplBase {
    /**
     * Shared CompatInsets built from the platform's already-consumed insets.
     */
    public static final CompatInsets CONSUMED = CompatInsets.wrap(WindowInsets.CONSUMED, null);

    public ConsumedInsetsImpl(CompatInsets compatInsets, WindowInsets insets) {
        super(compatInsets, insets);
    }

    /**
     * Attaching a view needs no setup in this implementation.
     */
    @Override
    public final void onViewAttached(View view) {
    }

    @Override
    public InsetValues getInsets(int i) {
        return InsetValues.from(this.platformInsets.getInsets(InsetTypes.toPlatformMask(i)));
    }

    @Override
    public InsetValues getInsetsIgnoringVisibility(int i) {
        return InsetValues.from(this.platformInsets.getInsetsIgnoringVisibility(InsetTypes.toPlatformMask(i)));
    }

    @Override
    public boolean isVisible(int i) {
        return this.platformInsets.isVisible(InsetTypes.toPlatformMask(i));
    }
}
