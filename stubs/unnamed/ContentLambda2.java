// Stand-in name: kotlin's Function0 as the first commit's no-argument lambdas name it; every
// ContentLambda2 is a real Function0.
package unnamed;


public interface ContentLambda2 extends Action0 {
}
