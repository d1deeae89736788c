/*
 * Robolectric tests that read the shipped config.json asset through ConfigReader and check what
 * AppCore and AppInfo derive from it: styles, drawer menu entries, settings, access rules, time
 * limit and update range. Further tests check translation fallback under an Arabic interface
 * language, style sheet output for colour themes and text scaling, and markup-to-HTML conversion.
 * setUp runs before each test, so each test gets a freshly parsed config it may change, along with
 * the shared "settings" preferences file.
 */
package app.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import app.core.config.AccessMode;
import app.core.config.AccessSettings;
import app.core.config.TimeLimit;
import app.core.config.menu.MenuEntry;
import app.core.config.menu.MenuEntryType;
import app.core.config.settings.SettingEntry;
import app.core.config.settings.SettingType;
import app.core.utils.Translator;
import app.ui.html.modules.core.layout.styles.OutputFormat;
import app.ui.html.modules.core.layout.styles.StyleSheet;
import app.ui.html.modules.core.markup.MarkupRenderer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RulesTest
{
	private JSONObject config;
	private SharedPreferences preferences;

	@Before
	public void setUp() throws Exception
	{
		Application a = RuntimeEnvironment.getApplication();
		config = ConfigReader.read(a.getAssets().open("config.json"));
		// Mode 0 is private mode; the file name "settings" is the one the activity tests read and
		// write.
		preferences = a.getSharedPreferences("settings", 0);
	}

	@Test
	public void readsSample()
	{
		// The UI module's AppCore is assigned to the app.core AppCore type, so it must be a
		// subtype of it.
		AppCore core = new app.ui.html.modules.core.AppCore(config, preferences);
		AppInfo info = new AppInfo(config, core);
		assertEquals("Keyboards", info.getAppName());
		assertEquals("DejaVuSans", core.getStyleProperty("ui.drawer.item.text", "font-family"));
		// A property that a style does not set comes back as null, not as an empty string.
		assertNull(core.getStyleProperty("ui.drawer", "color"));
		List<MenuEntry> menu = core.getMenuEntries();
		// Menu order follows the config: two LINK entries, then a FACEBOOK entry, then an
		// APP_RATING entry.
		assertEquals(Arrays.asList(MenuEntryType.LINK, MenuEntryType.LINK, MenuEntryType.FACEBOOK, MenuEntryType.APP_RATING),
				Arrays.asList(menu.get(0).getType(), menu.get(1).getType(), menu.get(2).getType(), menu.get(3).getType()));
		assertEquals("www.example.org", menu.get(0).getLink("ar"));
		assertEquals("الموقع", menu.get(0).getTitle("ar"));
		assertEquals("icons/web_48.png", menu.get(0).getIcons().find(48, 48).getFileName());
		// find returns null for a size that has no listed icon (32x32 here), while getDefault
		// returns its own separate file.
		assertNull(menu.get(0).getIcons().find(32, 32));
		assertEquals("icons/web_24.png", menu.get(0).getIcons().getDefault().getFileName());
		assertTrue(menu.get(1).getLink("en").startsWith("tel:"));
		assertEquals("example", menu.get(2).getPageId("en"));
		List<SettingEntry> s = info.getSettingEntries();
		assertEquals(SettingType.CHECKBOX, s.get(0).getType());
		assertEquals("false", s.get(0).getDefaultValue());
		assertEquals("العربية", s.get(1).getLabels().get(1));
		assertEquals("150", s.get(2).getValues().get(3));
		assertEquals(SettingType.TIME, s.get(3).getType());
		assertEquals("Reminder time", s.get(3).getTitle());
		AccessSettings access = core.getAccessSettings();
		assertEquals(AccessMode.ANY_DEVICE, access.getAccessMode());
		assertEquals("Test user", access.getDevices().find("9774d56d682e549c").getUserName());
		assertNull(access.getDevices().find("x"));
		assertFalse(access.hasHashKey() || access.requiresDeviceId());
		assertEquals("A", access.getConfig().getValue("access-code-algorithm"));
		// A key missing from the access config reads as an empty string rather than null.
		assertEquals("", access.getConfig().getValue("none"));
		assertEquals(6, access.getCodeLength());
		assertEquals("2468", access.getCode());
		assertTrue(access.getTranslations().getEntry("Access_Permission_Denied").getText("ar").contains("%device-id%"));
		TimeLimit limit = core.getTimeLimit();
		Calendar start = Calendar.getInstance(), now = (Calendar)start.clone();
		// now starts as a clone of start; 29 days later the limit has not expired, and one more
		// day makes it expired, which pins the boundary at day 30.
		now.add(Calendar.DAY_OF_MONTH, 29);
		assertTrue(limit.isEnabled() && limit.isStrict() && !limit.isExpired(start, now));
		now.add(Calendar.DAY_OF_MONTH, 1);
		assertTrue(limit.isExpired(start, now));
		assertTrue(core.getUpdateSettings().getApiRange().includes(17) && !core.getUpdateSettings().getApiRange().includes(21));
	}

	@Test
	public void translatesWithFallback() throws Exception
	{
		// A key translated only in English lets the test check that an Arabic lookup falls back to
		// English.
		config.getJSONObject("translations").put("Only_En", new JSONObject("{\"en\":\"E\"}"));
		// commit writes synchronously, so the AppCore built next already sees Arabic as the
		// interface language.
		preferences.edit().putString("interface-language", "ar").commit();
		AppCore core = new AppCore(config, preferences);
		assertTrue(core.getLanguageSettings().getWritingSystem().isRightToLeft());
		// The assertions expect the shared Translator singleton to answer in Arabic once the
		// AppCore above has been built.
		assertEquals("الرئيسية", Translator.INSTANCE.translate("Menu_Home"));
		assertEquals("E", Translator.INSTANCE.translate("Only_En"));
		// A key with no entry comes back unchanged.
		assertEquals("Nope", Translator.INSTANCE.translate("Nope"));
		// formatGroups puts a space between groups of 2 and leaves a shorter last group ("abcde"
		// gives "ab cd e"); padToLength pads on the right with zeros up to 4 characters.
		assertEquals("ab cd e", app.core.utils.StringUtils.formatGroups("abcde", 2));
		assertEquals("1200", app.core.utils.StringUtils.padToLength("12", 4));
	}

	@Test
	public void formatsStyleSheet() throws Exception
	{
		// Colours are defined per theme and referenced as $t; numeric font sizes get px and are
		// scaled by the percent argument.
		StyleSheet sheet = new StyleSheet(new JSONObject("{\"colors\":{\"light\":{\"t\":\"#111\"},\"dark\":{\"t\":\"#eee\"}},"
				+ "\"rules\":{\"p\":{\"color\":\"$t\",\"font-size\":16},\"b\":{\"font-weight\":\"bold\"}}}"));
		StringBuilder sb = new StringBuilder();
		// Dark at 150 percent: $t resolves to #eee and 16 * 150 / 100 = 24px. The same
		// StringBuilder is reused, and the light result holds none of the dark output.
		assertEquals("<style>p{color:#eee;font-size:24px}b{font-weight:bold}</style>", sheet.format("dark", 150, OutputFormat.SINGLE_LINE, sb));
		assertEquals("<style>p{color:#111;font-size:16px}b{font-weight:bold}</style>", sheet.format("light", 100, OutputFormat.SINGLE_LINE, sb));
	}

	@Test
	public void rendersMarkup()
	{
		MarkupRenderer r = new MarkupRenderer();
		// Single-quoted attributes become double-quoted, an existing &amp; is kept, and <br/>
		// gains a space before the slash.
		assertEquals("a <b x=\"1&amp;\">b</b><br /> &lt;", r.toHtml("a <b x='1&amp;'>b</b><br/> &lt;"));
		// A bare < or & outside a tag passes through unescaped.
		assertEquals("a < b & c", r.toHtml("a < b & c"));
		// Named entities such as &nbsp; are kept as they are.
		assertEquals("x &nbsp;", r.toHtml("x &nbsp;"));
	}
}
