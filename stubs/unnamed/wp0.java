// Stand-in for Compose runtime's state (not served), under the short name PinnedItem uses; every
// one is a StateCell.
package unnamed;

public interface wp0 extends MutableState {
}
