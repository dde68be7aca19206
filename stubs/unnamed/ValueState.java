// Stand-in for Jetpack Compose runtime's state (not served), under the name the first commit
// uses; every one is a StateCell.
package unnamed;

public interface ValueState  {
    Object getValue();
}
