/*
 * Extends SubscriptionBase with a mutable handler field and marks the class Subscribable; the
 * field starts as null.
 */
package unnamed;

public final class SubscriptionHolder extends SubscriptionBase implements Subscribable {
    public SubscriptionHandler handler;
}
