/*
 * Callback bound to one app entry: mode 0 tries to dismiss the entry, any other mode resets its
 * progress to idle, and both paths return Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

public final class AppListAction implements ContentLambda2 {
    public final byte mode;
    public final AppSourceManager model;
    public final AppEntry entry;

    public AppListAction(AppSourceManager model, AppEntry entry, byte mode) {
        this.mode = mode;
        this.model = model;
        this.entry = entry;
    }

    @Override
    public final Object invoke() {
        byte mode = this.mode;
        Unit unit = Unit.INSTANCE;
        AppEntry entry = this.entry;
        AppSourceManager model = this.model;
        switch (mode) {
            case 0:
                // When dismissApp returns false, the entry is handed to addApps as a one-item list
                // instead.
                if (!model.dismissApp(entry)) {
                    model.addApps(CollectionsKt.listOf(entry));
                }
                return unit;
            default:
                model.updateProgress(entry, ProgressStatus.idle);
                return unit;
        }
    }
}
