/*
 * Holds one shared LayoutParams built at class load with zero sizes, an empty list, vertical
 * orientation, a scope on the default dispatcher and the default layout spec, and provides
 * rememberLayoutState, which obtains a LayoutState through StateFlowFactory.remember with
 * LayoutState.SAVER.
 */
package unnamed;

import kotlin.collections.EmptyList;

public abstract class LayoutStateDefaults {
    public static final LayoutParams defaultParams;

    static {
        DefaultInsets defaultInsets = new DefaultInsets();
        kotlinx.coroutines.CoroutineScope scopeA = Modifier2.createScope(Dispatcher.DEFAULT);
        LayoutSpec layoutSpec = ContentRenderer2.defaultLayout();
        // The constraints are packed into a long, which is how LayoutParams takes them.
        long jConstrain = Constraints.constrain(0, 0, 0, 0, 15);

        defaultParams = new LayoutParams(
                null,
                0,
                false,
                0.0F,
                defaultInsets,
                0.0F,
                false,
                scopeA,
                layoutSpec,
                jConstrain,
                0,
                EmptyList.INSTANCE,
                0,
                0,
                0,
                Orientation.Vertical,
                0,
                0
        );
    }

    public static final LayoutState rememberLayoutState(Composer composer) {
        Object[] keys = new Object[0];
        StateSaver saver = LayoutState.SAVER;
        // A new Factory is created and stored with composer.f0 when either composer.d check is
        // true or composer.K gives Empty.EMPTY; otherwise the earlier object is reused as the
        // factory for remember.
        boolean zZ = composer.d(0) | composer.d(0);
        Object objK = composer.K();
        if (zZ || objK == Empty.EMPTY) {
            objK = new Factory((byte) 16);
            composer.f0(objK);
        }
        return (LayoutState) StateFlowFactory.remember(keys, saver, (ContentLambda2) objK, composer, 0);
    }
}
