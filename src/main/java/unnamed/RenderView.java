/*
 * Owns one RenderDelegate for its whole lifetime and hands each render call to it unchanged.
 */
package unnamed;

public final class RenderView extends Registry {
    public final RenderDelegate renderer = new RenderDelegate();

    public final void render(RenderCanvas canvas, RenderScreen screen, RenderDisplay display, RenderSurface surface) {
        this.renderer.render(canvas, screen, display, surface);
    }
}
