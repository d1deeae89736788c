/*
 * Markup renderer that passes attribute and tag events straight to its base class and, through
 * render, binds a keyboard service as its app with setApp.
 */
package app.ui.html.renderer;

import app.ui.html.modules.core.markup.MarkupRenderer;
import app.ui.html.modules.keyboard.KeyboardService;

import org.xml.sax.Attributes;

public class HtmlRenderer extends MarkupRenderer {

	@Override
	protected void addAttribute(String name, String value) {
		super.addAttribute(name, value);
	}

	@Override
	protected void startTag(String name, Attributes attributes) {
		super.startTag(name, attributes);
	}

	public void render(KeyboardService keyboard) {
		setApp(keyboard);
	}
}
