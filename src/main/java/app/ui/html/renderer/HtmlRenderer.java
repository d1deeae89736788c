package app.ui.html.renderer;

import app.ui.html.modules.core.markup.MarkupRenderer;
import app.ui.html.modules.keyboard.KeyboardService;

import org.xml.sax.Attributes;

public class HtmlRenderer extends MarkupRenderer {

	@Override
	protected void addAttribute(String n, String v) {
		super.addAttribute(n, v);
	}

	@Override
	protected void startTag(String n, Attributes a) {
		super.startTag(n, a);
	}

	/**
	 * Only passes the keyboard to setApp; this method writes no markup itself.
	 */
	public void render(KeyboardService keyboard) {
		setApp(keyboard);
	}
}
