/*
 * Subclasses supply createRenderer; getRenderer calls it once, then returns the cached Renderer.
 */
package app.ui.html.modules.core.render;

public abstract class BaseRendererFactory {
	private Renderer renderer;

	protected abstract Renderer createRenderer();

	public Renderer getRenderer() {
		if (renderer == null) {
			renderer = createRenderer();
		}
		return renderer;
	}
}
