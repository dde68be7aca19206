/*
 * Routes window-inset listeners through view tags, dispatching to a stored listener and installing
 * callback adapters.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {

    public static void dispatchApplyWindowInsets(WindowInsets insets, View view) {
        View.OnApplyWindowInsetsListener listener = (View.OnApplyWindowInsetsListener)view.getTag(2131034209);
        if(listener != null) {
            listener.onApplyWindowInsets(view, insets);
        }
    }

    public static void setWindowInsetsListener(View view, InsetsListener callback) {
        InsetsListenerAdapter adapter = callback == null ? null : new InsetsListenerAdapter(view, callback);
        // Below API 30 the adapter, or null when clearing, is also kept in a tag.
        if(Build.VERSION.SDK_INT < 30) {
            view.setTag(2131034200, adapter);
        }
        // A non-null tag here leaves the view's current apply-listener untouched.
        if(view.getTag(2131034199) != null) {
            return;
        }
        if(adapter != null) {
            view.setOnApplyWindowInsetsListener(adapter);
            return;
        }
        // A null callback falls back to the listener kept in the dispatch tag, which may itself be
        // null.
        view.setOnApplyWindowInsetsListener(((View.OnApplyWindowInsetsListener)view.getTag(2131034209)));
    }
}
