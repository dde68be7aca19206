// Stand-in name: kotlin's Function1 as the first commit's one-argument lambdas name it; every
// Callback is a real Function1.
package unnamed;


@SuppressWarnings("rawtypes")
public interface Callback extends Action1 {
}
