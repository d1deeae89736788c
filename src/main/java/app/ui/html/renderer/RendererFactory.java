/*
 * Builds a new HtmlRenderer on each createRenderer call and binds it to the keyboard given to
 * setKeyboard; before setKeyboard, the field is null and null is bound.
 */
package app.ui.html.renderer;

import app.ui.html.modules.core.render.BaseRendererFactory;
import app.ui.html.modules.core.render.Renderer;
import app.ui.html.modules.keyboard.KeyboardService;

public class RendererFactory extends BaseRendererFactory {

	private KeyboardService keyboard;

	@Override
	protected Renderer createRenderer() {
		HtmlRenderer renderer = new HtmlRenderer();
		renderer.render(keyboard);
		return renderer;
	}

	public void setKeyboard(KeyboardService keyboard) {
		this.keyboard = keyboard;
	}
}
