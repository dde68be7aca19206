// Stand-in name: kotlin's Function2 as a suspending effect block (scope, continuation); every
// SuspendAction is a real Function2.
package unnamed;

import kotlin.jvm.functions.Function2;

public interface SuspendAction extends Function2<Object, Object, Object> {
}
