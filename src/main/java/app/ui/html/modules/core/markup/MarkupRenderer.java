/*
 * Parses markup with a SAX parser after wrapping it in a root element, so several top-level
 * elements and bare text both parse. Callbacks write tags and escaped text into a shared buffer
 * that toHtml resets on each call. The wrapper element is never written, and img, br and hr become
 * self-closing with no end tag. Subclasses can change how tags and attributes are written by
 * overriding startTag and addAttribute.
 */
package app.ui.html.modules.core.markup;

import app.ui.html.modules.core.render.Renderer;
import app.ui.html.modules.keyboard.KeyboardService;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

// Turns markup (XML elements and text) into HTML; markup that is not well-formed passes unchanged.
public class MarkupRenderer implements Renderer {
	/**
	 * Shared by every call, so one instance must not render two markups at the same time.
	 */
	private final StringBuilder out = new StringBuilder();
	private KeyboardService app;

	public void setApp(KeyboardService app) {
		this.app = app;
	}

	@Override
	public String toHtml(String markup) {
		out.setLength(0);
		try {
			InputSource source = new InputSource(new StringReader("<root>" + markup + "</root>"));
			SAXParserFactory.newInstance().newSAXParser().parse(source, new DefaultHandler() {
				private int depth = 0;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes a) {
					// depth counts open elements; the first one, at depth 0, is the added root and
					// is skipped.
					if (depth++ > 0) {
						startTag(qName, a);
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					// The count returns to 0 only at the root's end, which is skipped like its
					// start.
					if (--depth > 0 && !isVoid(qName)) {
						out.append("</").append(qName).append('>');
					}
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					out.append(escape(new String(ch, start, length)));
				}
			});
			return out.toString();
		} catch (Exception e) {
			// On any parse failure the input comes back as is, without escaping.
			return markup;
		}
	}

	protected void startTag(String name, Attributes attributes) {
		out.append('<').append(name);
		for (int i = 0; i < attributes.getLength(); i++) {
			addAttribute(attributes.getQName(i), attributes.getValue(i));
		}
		out.append(isVoid(name) ? " />" : ">");
	}

	protected void addAttribute(String name, String value) {
		out.append(' ').append(name).append("=\"").append(escape(value)).append('"');
	}

	private static boolean isVoid(String name) {
		return name.equals("img") || name.equals("br") || name.equals("hr");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
