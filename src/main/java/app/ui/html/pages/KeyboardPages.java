/*
 * Builds the keyboard app's HTML pages (home, about, keyboard chooser and setup steps) by adding
 * markup through the inherited write helpers and returning the collected text from getHtml. Each
 * public page method writes the same head (meta, styles and theme-scaled style sheets) and a
 * navigation script, then its own body. Buttons and chooser items navigate by setting
 * window.location to a short relative id such as 'setup-keyboard' or 'I-2'. The keyboard service
 * supplies the theme, which picks white or black icons, and the app name, which fills the
 * %app-name% placeholder in localized text.
 */
package app.ui.html.pages;

import app.ui.html.modules.core.AppCore;
import app.ui.html.modules.core.layout.keyboards.KeyboardEntry;
import app.ui.html.modules.core.layout.styles.OutputFormat;
import app.ui.html.modules.core.layout.styles.StyleSheet;
import app.ui.html.modules.core.page.HtmlPageBuilder;
import app.ui.html.modules.core.page.PageContext;
import app.ui.html.modules.core.text.StringUtils;
import app.ui.html.modules.keyboard.KeyboardService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KeyboardPages extends HtmlPageBuilder {

	/**
	 * Source of the theme, app name, properties and keyboard entries for every page.
	 */
	private KeyboardService keyboard;

	public KeyboardPages(KeyboardService keyboard, PageContext context) {
		super(context);
		this.keyboard = keyboard;
	}

	/**
	 * Every page emits this script, so a button navigates by passing its action name as the new
	 * relative location.
	 */
	private void writeButtonScript() {
		write("<script>");
		write("function onButtonPressed(id) {");
		write("    window.location.href = id;");
		write("}");
		write("</script>");
	}

	/**
	 * Writes one numbered step header. The done icon, with id S-<index>, appears only when
	 * highlight is true, because doneImage returns an empty string otherwise.
	 */
	private void writeStep(int index, boolean highlight) {
		write(divStart(stepClass(index)));

		String s = doneImage(highlight);

		if (StringUtils.hasText(s)) {
			write(divStart("chooser-checkbox-right"));

			s = "<img id=\"S-" + index + "\" src=\"" + s + "\" />";
			write("<span>" + s + "</span>");

			write(divEnd());
		}

		write(textBlock("title", stepTitle(index)));
		write(divEnd());
	}

	/**
	 * Dark theme uses the white icon set and light theme the black one, in both the checked and
	 * the outline state.
	 */
	private String checkboxImage(boolean checked) {
		if (keyboard.getCore().isDarkTheme()) {
			return (checked) ? "ic_checkbox_24_white.png" : "ic_checkbox_outline_24_white.png";
		} else {
			return (checked) ? "ic_checkbox_24_black.png" : "ic_checkbox_outline_24_black.png";
		}
	}

	private String translate(String key) {
		return translateWithAppName(key, false);
	}

	/**
	 * Looks up the localized text, then substitutes the app name, optionally in bold.
	 */
	private String translateWithAppName(String key, boolean bold) {
		String text = HtmlPageBuilder.localize(key);
		return replaceAppName(text, bold);
	}

	private String resourceUrl(String name) {
		return resourcePath() + "/" + name;
	}

	/**
	 * Returns the theme-matching done icon when highlight is set, and an empty string otherwise,
	 * which writeStep reads as no icon.
	 */
	private String doneImage(boolean highlight) {
		boolean dark = keyboard.getCore().isDarkTheme();

		String s = "";

		if (dark) {
			if (highlight) s = "ic_done_24_white.png";
		} else {
			if (highlight) s = "ic_done_24_black.png";
		}

		return s;
	}

	private String stepTitle(int index) {
		return HtmlPageBuilder.localize("Keyboard_Setup_Step_" + index);
	}

	/**
	 * Every step after the first gets an extra padding class, e.g. index 2 yields
	 * 'setup-step-title setup-step-title-padding'.
	 */
	private String stepClass(int index) {
		if (index > 1) {
			return "setup-step-title" + " setup-step-title-padding";
		} else {
			return "setup-step-title";
		}
	}

	// Replaces image file names in the text with their resource paths.
	private String resolveImageLinks(String text) {
		// A match may include hyphens and slashes before the extension, e.g. 'img/a-b.png'.
		Pattern p = Pattern.compile("(\\w[\\w-/]*)\\.(jpg|jpeg|JPG|JPEG|png|PNG)");

		StringBuffer out = new StringBuffer(text.length());

		Matcher m = p.matcher(text);

		while (m.find()) {
			// Example: in 'see img/a.png', group 0 is 'img/a.png', which is replaced by
			// resourcePath() + '/' + its normalized form, and the rest of the text stays as it
			// was.
			String fileName = StringUtils.normalize(m.group(0));
			String s = resourceUrl(fileName);

			if (!StringUtils.hasText(s)) s = "";
			// Quoting keeps any $ or backslash in the path from being read as a group reference.
			m.appendReplacement(out, Matcher.quoteReplacement(s));
		}

		m.appendTail(out);

		return out.toString();
	}

	/**
	 * Replaces every %app-name% occurrence. With bold set, the name is wrapped in <b> tags, so
	 * 'Open %app-name%' becomes 'Open <b>X</b>' for app name X.
	 */
	private String replaceAppName(String source, boolean bold) {
		String name = (bold) ? "<b>" + keyboard.getAppName() + "</b>" : keyboard.getAppName();
		return source.replace("%app-name%", name);
	}

	/**
	 * Writes each of the core's style sheets, formatted for the current theme and scale on a
	 * single line, and passes the same builder to every format call.
	 */
	private void writeKeyboardList() {
		AppCore layoutSetup = keyboard.getCore();

		StringBuilder styleBuilder = new StringBuilder();

		for (StyleSheet styleSheet : layoutSetup.getStyleSheets()) {
			write(styleSheet.format(
					layoutSetup.getTheme(), layoutSetup.getScale(), OutputFormat.SINGLE_LINE, styleBuilder));
		}
	}

	/**
	 * The click walk works because item ids ('I-') and checkbox ids ('C-') both have two-character
	 * prefixes: a click on image C-3 climbs no further, substring(2) gives '3', and the page
	 * navigates to 'I-3'.
	 */
	private void writeChooserScript() {
		write("function onClickItem(e) {");
		write("    var target = e.target;");
		write("    while (target.id == '') { target = target.parentNode; }");
		write("    index = target.id.substring(2);");
		write("    window.location.href = 'I-' + index;");
		write("}");
		write("");
		write("function changeCheckbox(index, value) {");
		// Swaps the image of checkbox C-<index> to the current theme's checked or outline icon
		// without reloading the page.
		write("    var el = document.getElementById('C-' + index)");
		write("    if (value) {");
		write("        el.src = '" + checkboxImage(true) + "';");
		write("    }");
		write("    else {");
		write("        el.src = '" + checkboxImage(false) + "';");
		write("    }");
		write("}");
		write("");
		// This runs when the script is parsed, so it must be written after the chooser items for
		// their divs to be found.
		write("els = document.getElementsByTagName('div');");
		write("");
		write("for (var i = 0; i < els.length; i++) {");
		write("    if (els[i].className.indexOf('chooser-item') >= 0) {");
		write("        els[i].addEventListener('click', onClickItem, false);");
		write("    }");
		write("}");
		write("");
	}

	/**
	 * Reads the localized about file with prefix 'about-', turns image file names into resource
	 * URLs, then writes one block per line.
	 */
	public String aboutPage(String fileName) {
		String fileText = readLocalizedFile(fileName, "about-");
		fileText = resolveImageLinks(fileText);

		// Splits on a newline with any carriage returns before it, so 'a\r\n\r\nb' gives 'a', ''
		// and 'b'.
		String[] paragraphs = fileText.split("[\r]*\n");

		writeDocType();
		htmlStart();
		headStart();
		writeMeta();
		writeStyles();
		writeKeyboardList();
		headEnd();

		writeButtonScript();

		bodyStart();
		contentStart("about");

		for (String s : paragraphs) {
			// A blank line becomes a half-height spacer rather than an empty text block.
			write((StringUtils.isBlank(s)) ? "<div style='line-height:50%'>" + emptyLine + "</div>" : textBlock("", s));
		}

		contentEnd();
		bodyEnd();
		return getHtml();
	}

	public String homePage() {
		writeDocType();
		htmlStart();
		headStart();
		writeMeta();
		writeStyles();
		writeKeyboardList();
		headEnd();

		writeButtonScript();

		bodyStart();
		contentStart("home");

		AppCore layoutSetup = keyboard.getCore();

		// The optional home-screen-image property names a file under illustrations/. If it has no
		// text, no image block is written.
		String fileName = layoutSetup.getProperties().getString("home-screen-image");

		if (StringUtils.hasText(fileName)) {
			write("<div class=\"home-image-block\"><img class=\"home-image\" src=\"illustrations/" + fileName + "\" /></div>");
		}

		write(textBlock("home-title", translate("Keyboard_Home_Title")));
		write(textBlock("home-introduction", translate("Keyboard_Home_Introduction")));

		String caption = HtmlPageBuilder.localize("Keyboard_Home_Set_Up_Keyboard_Button");

		write("<div class=\"button-block-center\">");
		write("  <button id=\"setup-keyboard-button\" onclick=\"onButtonPressed('setup-keyboard')\">" + caption + "</button>");
		write("</div>");

		write(textBlock("home-conclusion", translate("Keyboard_Home_Conclusion")));

		contentEnd();
		bodyEnd();
		return getHtml();
	}

	public String chooserPage() {
		writeDocType();
		htmlStart();
		headStart();
		writeMeta();
		writeStyles();
		writeKeyboardList();
		headEnd();

		writeButtonScript();

		bodyStart();
		contentStart("chooser");

		write(textBlock("chooser-introduction", translate("Keyboard_Chooser_Introduction")));

		// i is the entry's zero-based position and forms both the item id I-i and the checkbox id
		// C-i, which links a click back to its entry.
		int i = 0;
		for (KeyboardEntry entry : keyboard.getKeyboardList().getEntries()) {
			write(divStartWithId("chooser-item", "I-" + i));

			write(divStart("chooser-checkbox-right"));

			String s = checkboxImage(entry.isSelected());
			s = "<img id=\"C-" + i + "\" src=\"" + s + "\" />";

			write("<span>" + s + "</span>");

			write(divEnd());

			write(textBlock("chooser-keyboard", entry.getName()));
			write(divEnd());

			i++;
		}

		write("<script>");
		writeChooserScript();
		write("</script>");

		contentEnd();
		bodyEnd();
		return getHtml();
	}

	/**
	 * The three flags show the done icon on the choose, enable and change steps, in that order.
	 */
	public String setupPage(boolean step1Highlight, boolean step2Highlight, boolean step3Highlight) {
		writeDocType();
		htmlStart();
		headStart();
		writeMeta();
		writeStyles();
		writeKeyboardList();
		headEnd();

		writeButtonScript();

		bodyStart();
		contentStart("setup");

		write(textBlock("setup-introduction", translate("Keyboard_Setup_Introduction")));

		int i = 1;

		// The choose step appears only with more than one keyboard entry. In that case the steps
		// are numbered 1 to 3; otherwise enable and change become steps 1 and 2 and step1Highlight
		// is not shown.
		if (keyboard.getKeyboardList().getEntries().size() > 1) {
			writeStep(i, step1Highlight);
			write(textBlock("setup-step-info", translate("Keyboard_Setup_Choose_Info")));

			String caption = HtmlPageBuilder.localize("Keyboard_Setup_Choose_Keyboards_Button");

			write("<div class=\"button-block-center\">");
			write("  <button id=\"choose-keyboards-button\" onclick=\"onButtonPressed('choose-keyboards')\">" + caption + "</button>");
			write("</div>");

			i = 2;
		}

		writeStep(i, step2Highlight);
		// Unlike translate, this puts the app name in bold.
		write(textBlock("setup-step-info", translateWithAppName("Keyboard_Setup_Enable_Info", true)));

		String caption = HtmlPageBuilder.localize("Keyboard_Setup_Enable_Keyboard_Button");

		write("<div class=\"button-block-center\">");
		write("  <button id=\"enable-keyboard-button\" onclick=\"onButtonPressed('enable-keyboard')\">" + caption + "</button>");
		write("</div>");

		write(textBlock("setup-step-note", translate("Keyboard_Setup_Enable_Note")));

		// i + 1 keeps the change step right after the enable step under either numbering.
		writeStep(i + 1, step3Highlight);
		write(textBlock("setup-step-info", translateWithAppName("Keyboard_Setup_Change_Info", true)));

		String caption2 = HtmlPageBuilder.localize("Keyboard_Setup_Change_Keyboard_Button");

		write("<div class=\"button-block-center\">");
		write("  <button id=\"change-keyboard-button\" onclick=\"onButtonPressed('change-keyboard')\">" + caption2 + "</button>");
		write("</div>");

		write(textBlock("setup-conclusion", translate("Keyboard_Setup_Conclusion")));

		contentEnd();
		bodyEnd();
		return getHtml();
	}
}
