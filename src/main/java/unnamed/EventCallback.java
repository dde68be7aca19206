/*
 * Callback that receives an event's source together with its data through onEvent.
 */
package unnamed;

public interface EventCallback extends BaseCallback {
    void onEvent(EventSource source, EventData data);
}
