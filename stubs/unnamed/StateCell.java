// Stand-in for Jetpack Compose runtime's snapshot state (not served): reading gives the value; a
// write that changes it schedules a recomposition on the main Looper.
package unnamed;

import java.util.Objects;

public final class StateCell implements MutableValue, SnapshotState, MutableState {
    private Object value;

    public StateCell(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public void setValue(Object value) {
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            Recomposer.invalidate();
        }
    }

    public int getIntValue() {
        return (Integer) value;
    }
}
