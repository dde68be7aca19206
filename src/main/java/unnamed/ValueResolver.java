/*
 * Single-method contract that turns a ResolveRequest into a result of any type.
 */
package unnamed;

public interface ValueResolver {
    Object resolve(ResolveRequest request);
}
