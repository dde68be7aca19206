/*
 * Abstract base that leaves provide() to subclasses and adds no state of its own.
 */
package unnamed;

public abstract class BaseModifierProvider implements k9 {
   public abstract kb1 provide();
}
