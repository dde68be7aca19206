package unnamed;

import java.io.Serializable;
import kotlin.UNINITIALIZED_VALUE;

public final class LazyValue implements p80, Serializable {
    public ContentLambda2 initializer;
    public Object value;

    @Override
    public final Object getValue() {
        Object current = this.value;
        // UNINITIALIZED_VALUE.INSTANCE marks a value that has not been computed yet. The initializer is
        // cleared after its first run. There is no locking, so concurrent first calls may each run
        // it.
        if (current == UNINITIALIZED_VALUE.INSTANCE) {
            ContentLambda2 init = this.initializer;
            init.getClass();
            current = init.invoke();
            this.value = current;
            this.initializer = null;
        }
        return current;
    }

    @Override
    public final String toString() {
        // Shows the value only when it is already computed, so toString never triggers
        // initialization.
        if (this.value != UNINITIALIZED_VALUE.INSTANCE) {
            String valstring = String.valueOf(this.getValue());
            return valstring;
        } else {
            return "Lazy value not initialized yet.";
        }
    }
}
