// Stand-in name: kotlin's Function0 as the first commit's composable callbacks name it; every
// Action0 is a real Function0.
package unnamed;

import kotlin.jvm.functions.Function0;

public interface Action0 extends Function0<Object> {
}
