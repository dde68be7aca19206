/*
 * Pairs each SharedState instance with its own Store, created alongside it.
 */
package unnamed;

public final class SharedState {
    public final Store store = new Store();
}
