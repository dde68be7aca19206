// Stand-in for androidx core's WindowInsetsCompat.Impl (not served): the platform insets it
// wraps, and the queries its subclasses answer.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public class InsetsImplBase {
    public final CompatInsets compatInsets;
    public final WindowInsets platformInsets;

    public InsetsImplBase(CompatInsets compatInsets, WindowInsets insets) {
        this.compatInsets = compatInsets;
        this.platformInsets = insets;
    }

    public void onViewAttached(View view) {
    }

    public InsetValues getInsets(int typeMask) {
        return InsetValues.NONE;
    }

    public InsetValues getInsetsIgnoringVisibility(int typeMask) {
        return InsetValues.NONE;
    }

    public boolean isVisible(int typeMask) {
        return true;
    }
}
