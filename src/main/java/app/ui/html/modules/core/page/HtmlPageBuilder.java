/*
 * Accumulates an HTML page line by line: the structure methods append fixed fragments to an
 * internal buffer, each followed by a newline, while divStart, textBlock and similar helpers only
 * return strings to be passed to write. The page is well-formed only if the structure methods are
 * called in page order, from writeDocType through htmlStart, headStart, writeMeta, writeStyles,
 * headEnd, bodyStart, content and contentEnd to bodyEnd, because none of them checks what came
 * before. Language, assets, renderer and resource path all come from the PageContext.
 */
package app.ui.html.modules.core.page;

import app.core.utils.Translator;
import app.core.language.LanguageSettings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class HtmlPageBuilder {
	/**
	 * Fixed style rules written into every page head; the last rule floats chooser checkboxes to
	 * the left when the page direction is right to left.
	 */
	private static final String CSS = "body{margin:0;padding:12px;font-family:sans-serif}"
			+ "img{max-width:100%;height:auto}.home-image-block{text-align:center}"
			+ ".home-title{font-weight:bold;text-align:center;margin:12px 0}"
			+ ".home-introduction,.home-conclusion,.setup-introduction,.setup-conclusion,.chooser-introduction{margin:12px 0}"
			+ ".button-block-center{text-align:center;margin:12px 0}button{padding:8px 16px;border:none;border-radius:4px}"
			+ ".setup-step-title{font-weight:bold;overflow:hidden}.setup-step-title-padding{padding-top:16px}"
			+ ".setup-step-info{margin:8px 0}.setup-step-note{font-style:italic;margin:8px 0}"
			+ ".chooser-item{padding:12px 0;border-bottom:1px solid #8888;overflow:hidden}"
			+ ".chooser-checkbox-right{float:right}[dir=rtl] .chooser-checkbox-right{float:left}";

	protected final String emptyLine = "&nbsp;";
	/**
	 * Grows with every write and is never cleared, so one builder makes one page.
	 */
	private final StringBuilder html = new StringBuilder();
	private final PageContext context;

	public HtmlPageBuilder(PageContext context) {
		this.context = context;
	}

	public void write(String s) {
		html.append(s).append('\n');
	}

	public String divStart(String cls) {
		return "<div class=\"" + cls + "\">";
	}

	public String divStartWithId(String cls, String id) {
		return "<div class=\"" + cls + "\" id=\"" + id + "\">";
	}

	public String divEnd() {
		return "</div>";
	}

	public String textBlock(String cls, String text) {
		// Text passes through the context's current renderer before it is wrapped in the div.
		return divStart(cls) + context.getRenderer().toHtml(text) + divEnd();
	}

	public static String localize(String key) {
		return Translator.INSTANCE.translate(key);
	}

	public String resourcePath() {
		return context.getResourcePath();
	}

	// prefix + language code + fileName's extension (about.txt, "about-" -> about-ar.txt), else fileName.
	public String readLocalizedFile(String fileName, String prefix) {
		// fileName must contain a dot, since the extension is cut at its last one.
		String name = prefix + context.getLanguage().getCode() + fileName.substring(fileName.lastIndexOf('.'));
		try {
			return readAsset(name);
		} catch (IOException e) {
			try {
				return readAsset(fileName);
			} catch (IOException e2) {
				return "";
			}
		}
	}

	private String readAsset(String name) throws IOException {
		try (InputStream in = context.getAssets().open(name); Scanner s = new Scanner(in, "UTF-8")) {
			// The "\A" delimiter reads the whole file at once; hasNext guards an empty file, on
			// which next would throw.
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	public void writeDocType() {
		write("<!DOCTYPE html>");
	}

	public void htmlStart() {
		LanguageSettings language = context.getLanguage();
		// The dir attribute is written only for right-to-left languages, and it also switches on
		// the CSS rule for chooser checkboxes.
		String dir = language.getWritingSystem().isRightToLeft() ? " dir=\"rtl\"" : "";
		write("<html lang=\"" + language.getCode() + "\"" + dir + ">");
	}

	public void headStart() {
		write("<head>");
	}

	public void writeMeta() {
		write("<meta charset=\"utf-8\" />");
		write("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />");
	}

	public void writeStyles() {
		write("<style>" + CSS + "</style>");
	}

	public void headEnd() {
		write("</head>");
	}

	public void bodyStart() {
		write("<body>");
	}

	public void contentStart(String id) {
		// Opens the content wrapper, which contentEnd closes.
		write("<div id=\"" + id + "\" class=\"content\">");
	}

	public void contentEnd() {
		write("</div>");
	}

	public void bodyEnd() {
		write("</body>");
		// Closes both body and html, so nothing written afterwards is part of the document.
		write("</html>");
	}

	public String getHtml() {
		return html.toString();
	}
}
