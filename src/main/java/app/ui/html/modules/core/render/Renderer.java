/*
 * Converts a markup string into HTML text for display.
 */
package app.ui.html.modules.core.render;

public interface Renderer {
	String toHtml(String markup);
}
