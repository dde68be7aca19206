// Stand-in name: kotlin's Function2 under its simple name as IconLoadLambda and TextSpanLayout
// reach it without an import; every one is a real Function2.
package unnamed;

public interface Function2 extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
