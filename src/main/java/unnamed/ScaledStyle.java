/*
 * Context element, registered by default under ContextKeys.SCALED_STYLE, that exposes a scale
 * factor.
 */
package unnamed;

public interface ScaledStyle extends ContextElement {
    @Override
    default ContextKey getKey() {
        return ContextKeys.SCALED_STYLE;
    }

    float getScale();
}
