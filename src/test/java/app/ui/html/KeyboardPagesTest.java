/*
 * Robolectric tests that render the app's HTML pages (home, setup, keyboard chooser and about) and
 * check fragments of the markup. Each test builds a fresh KeyboardPages through pages(). That
 * helper reads config.json from the assets, can override the theme, and stores the interface
 * language in shared preferences. It then wires the core, app info, keyboard list, keyboard
 * service and renderer factory in that order. The returned object overrides readLocalizedFile, so
 * a test can feed in its own about text through the aboutText field.
 */
package app.ui.html;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import app.core.AppInfo;
import app.core.ConfigReader;
import app.ui.html.modules.core.AppCore;
import app.ui.html.modules.core.layout.keyboards.KeyboardList;
import app.ui.html.modules.core.page.PageContext;
import app.ui.html.modules.keyboard.KeyboardService;
import app.ui.html.pages.KeyboardPages;
import app.ui.html.renderer.RendererFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardPagesTest
{
	/**
	 * When not null, replaces whatever readLocalizedFile would return. The override reads the
	 * field at call time, so it must be set before the page is rendered. JUnit makes a new test
	 * instance per method, so the field starts null in every test.
	 */
	String aboutText;

	/**
	 * A null argument leaves that setting as config.json and the stored preferences already give
	 * it.
	 */
	KeyboardPages pages(String theme, String language, JSONArray keyboards) throws Exception
	{
		Application a = RuntimeEnvironment.getApplication();
		JSONObject config = ConfigReader.read(a.getAssets().open("config.json"));
		if (theme != null) config.put("theme", theme);
		SharedPreferences preferences = a.getSharedPreferences("settings", 0);
		// commit() writes synchronously, so the language is stored before the preferences are
		// handed to AppCore below.
		if (language != null) preferences.edit().putString("interface-language", language).commit();
		AppCore core = new AppCore(config, preferences);
		AppInfo appInfo = new AppInfo(config, core);
		// A null keyboards array falls back to the "keyboards" array from config.json.
		KeyboardList list = new KeyboardList(keyboards != null ? keyboards : config.optJSONArray("keyboards"), core.getLocalSettings());
		KeyboardService keyboard = new KeyboardService(appInfo, list);
		RendererFactory renderers = new RendererFactory();
		// The renderers get the same keyboard service that the pages are built with.
		renderers.setKeyboard(keyboard);
		return new KeyboardPages(keyboard, new PageContext("file:///android_asset", a.getAssets(), core.getLanguageSettings(), renderers))
		{
			@Override
			public String readLocalizedFile(String fileName, String prefix)
			{
				// With aboutText null this delegates to the real asset lookup, which
				// localizedFileFallsBack relies on.
				return (aboutText != null) ? aboutText : super.readLocalizedFile(fileName, prefix);
			}
		};
	}

	@Test
	public void home() throws Exception
	{
		String h = pages(null, null, null).homePage();
		assertTrue(h.contains("<html lang=\"en\">"));
		assertTrue(h.contains("<div class=\"home-title\">Welcome to Keyboards</div>"));
		assertTrue(h.contains("<div class=\"home-introduction\">This app adds"));
		assertTrue(h.contains("onButtonPressed('setup-keyboard')\">Set up keyboard</button>"));
		assertTrue(h.contains("<img class=\"home-image\" src=\"illustrations/home.png\" />"));
		assertTrue(h.contains("body{color:#212121;background-color:#FFFFFF;font-size:16px}"));
	}

	@Test
	public void setup() throws Exception
	{
		// With the flags (true, false, true), the checks expect step 1 marked done, an S-3 entry
		// and no S-2 entry.
		String h = pages(null, null, null).setupPage(true, false, true);
		assertTrue(h.contains("Step 3") && h.contains("choose-keyboards"));
		assertTrue(h.contains("Turn on <b>Keyboards</b> in"));
		assertTrue(h.contains("id=\"S-1\" src=\"ic_done_24_black.png\"") && h.contains("id=\"S-3\""));
		assertFalse(h.contains("S-2"));
		// With a one-entry keyboard list, the page must offer no step 3 and no chooser link, even
		// though the third flag is still true.
		h = pages(null, null, new JSONArray("[{\"name\":\"One\"}]")).setupPage(false, true, true);
		assertTrue(h.contains("Step 2") && h.contains("S-1") && h.contains("S-2"));
		assertFalse(h.contains("Step 3") || h.contains("choose-keyboards"));
	}

	@Test
	public void chooserInDarkTheme() throws Exception
	{
		String h = pages("dark", null, null).chooserPage();
		// The default config must list at least three keyboards, whose I- and C- ids are numbered
		// from 0.
		for (int i = 0; i < 3; i++)
			assertTrue(h.contains("id=\"I-" + i + "\"") && h.contains("<img id=\"C-" + i + "\""));
		// In the dark theme the icons are the white variants: the first keyboard shows as checked
		// and the second as unchecked.
		assertTrue(h.contains("id=\"C-0\" src=\"ic_checkbox_24_white.png\""));
		assertTrue(h.contains("id=\"C-1\" src=\"ic_checkbox_outline_24_white.png\""));
		assertTrue(h.contains("background-color:#121212"));
		assertTrue(h.contains("<div class=\"chooser-keyboard\">Tamazight (Tifinagh)</div>"));
	}

	@Test
	public void aboutInArabic() throws Exception
	{
		String h = pages(null, "ar", null).aboutPage("about.txt");
		// Arabic as the interface language makes the page right-to-left.
		assertTrue(h.contains("<html lang=\"ar\" dir=\"rtl\">"));
		assertTrue(h.contains("<div class=\"\">يضيف هذا التطبيق"));
		assertTrue(h.contains("<img src=\"file:///android_asset/illustrations/about.png\" />"));
		assertTrue(h.contains("<div style='line-height:50%'>&nbsp;</div>"));
	}

	@Test
	public void aboutKeepsTheWordsBeforeAnImageName() throws Exception
	{
		// The second line has words before an image name. Only the name is expanded to a full
		// asset URL, and the words stay in the same div.
		aboutText = "Keyboards\nThe picture logo.png";
		String h = pages(null, null, null).aboutPage("about.txt");
		assertTrue(h.contains("<div class=\"\">Keyboards</div>"));
		assertTrue(h.contains("<div class=\"\">The picture file:///android_asset/logo.png</div>"));
	}

	@Test
	public void localizedFileFallsBack() throws Exception
	{
		KeyboardPages p = pages(null, "ar", null);
		// The "about-" prefix finds an Arabic file, while "none-" finds nothing and falls back to
		// the default English text.
		assertTrue(p.readLocalizedFile("about.txt", "about-").startsWith("لوحات"));
		assertTrue(p.readLocalizedFile("about.txt", "none-").startsWith("Keyboards"));
	}
}
