// Stand-in name: kotlin's Function1 as the first commit's composable callbacks name it; every
// Action1 is a real Function1.
package unnamed;

import kotlin.jvm.functions.Function1;

@SuppressWarnings("rawtypes")
public interface Action1 extends Function1 {
}
