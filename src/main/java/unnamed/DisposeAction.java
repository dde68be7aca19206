/*
 * Cleanup action with two modes. Mode 0 removes a listener from its owner and cancels the holder's
 * pending job. Any other mode writes a handler's snapshot back into a registry's values map under
 * the given key.
 */
package unnamed;

import java.util.Map;

public final class DisposeAction implements Runnable2 {
    public final byte mode;
    public final Object target;
    public final Object key;
    public final Object holder;

    public DisposeAction(Object target, Object key, Object holder, byte mode) {
        this.mode = mode;
        this.target = target;
        this.key = key;
        this.holder = holder;
    }

    @Override
    public final void run() {
        byte mode = this.mode;
        Object holder = this.holder;
        Object key = this.key;
        Object target = this.target;
        switch (mode) {
            case 0:
                ((ListenerOwner) target).listeners()
                        .remove((Listener) key);
                // The pending job is cancelled only when one is present; a null pending leaves
                // nothing to stop.
                Cancellable pending = (Cancellable) ((Pattern2) holder).pending;
                if (pending != null) {
                    pending.cancel();
                    return;
                }
                return;
            default:
                // These casts assume the registry and handler types passed for this mode; pairing
                // a mode with other argument types throws ClassCastException.
                TargetRegistry activeTargets = (TargetRegistry) target;
                TargetHandler handler = (TargetHandler) holder;
                // Only the handler still registered for this key may update its entry
                if (activeTargets.current.get(key) == handler) {
                    Map map = activeTargets.values;
                    Map childMap = handler.snapshot();
                    // An empty snapshot removes the key instead of storing an empty map.
                    if (childMap.isEmpty()) {
                        map.remove(key);
                    } else {
                        map.put(key, childMap);
                    }
                }
        }
    }
}
