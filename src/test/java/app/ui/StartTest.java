/*
 * Robolectric tests of the first screen and navigation. They check the home page and drawer built
 * from the shipped config, the keyboard setup steps marked from the system's input method state,
 * and the keyboard chooser with its remembered choice. They also check links to system input
 * method screens, the right-to-left layout for Arabic, and drawer items that open fragments or
 * external intents. Pages are read from the WebView's last loaded HTML, and links are followed by
 * handing asset URLs to its client.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.google.android.material.navigation.NavigationView;

import app.R;
import app.drawable.DrawableIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.sil.app.android.common.components.CustomTypefaceSpan;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase
{
	@Test
	public void startShowsTheHomePageAndTheConfiguredDrawer() throws Exception
	{
		start("{}");
		assertTrue(page().contains("<div class=\"home-title\">Welcome to Keyboards</div>"));
		assertTrue(page().contains("onButtonPressed('setup-keyboard')"));
		// Ids below 1000 are built-in screens; 1000 to 1003 follow the four config menu entries in
		// their order.
		assertEquals("Home", drawerMenu().findItem(0).getTitle().toString());
		assertEquals("About", drawerMenu().findItem(6).getTitle().toString());
		assertEquals("Rate this app", drawerMenu().findItem(1003).getTitle().toString());
		assertNotNull(drawerMenu().findItem(1000).getIcon());
		// The title carries exactly one CustomTypefaceSpan.
		Spanned title = (Spanned)drawerMenu().findItem(0).getTitle();
		assertEquals(1, title.getSpans(0, title.length(), CustomTypefaceSpan.class).length);
		NavigationView navigation = activity.findViewById(R.id.nav_view);
		assertEquals(Color.parseColor("#212121"), navigation.getItemTextColor().getDefaultColor());
		// The header image must come from the DrawableIds.nav_drawer resource.
		ImageView header = navigation.getHeaderView(0).findViewById(R.id.nav_header_image);
		assertEquals(DrawableIds.nav_drawer, shadowOf(header.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void setupPageMarksTheStepsFromTheSystemState() throws Exception
	{
		start("{}");
		link("setup-keyboard");
		// With no input method enabled, only step S-1 is marked.
		assertTrue(page().contains("id=\"S-1\""));
		assertFalse(page().contains("id=\"S-2\"") || page().contains("id=\"S-3\""));
		String name = activity.getPackageName();
		InputMethodManager manager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Enabling this package's Keyboard service and making it the default brings in S-2 and S-3
		// once the page reloads through drawer item 1.
		shadowOf(manager).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(name, name + ".Keyboard", "Keyboards", null)));
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, name + "/.Keyboard");
		drawer(1);
		assertTrue(page().contains("id=\"S-2\"") && page().contains("id=\"S-3\""));
	}

	@Test
	public void chooserTogglesAKeyboardUntilTheNextStart() throws Exception
	{
		start("{}");
		link("choose-keyboards");
		// C-0 starts checked and C-1 unchecked; following I-1 toggles C-1, and the change survives
		// destroying and restarting the activity.
		assertTrue(page().contains("id=\"C-0\" src=\"ic_checkbox_24_black.png\""));
		assertTrue(page().contains("id=\"C-1\" src=\"ic_checkbox_outline_24_black.png\""));
		link("I-1");
		assertTrue(page().contains("id=\"C-1\" src=\"ic_checkbox_24_black.png\""));
		controller.pause().stop().destroy();
		start("{}");
		link("choose-keyboards");
		assertTrue(page().contains("id=\"C-1\" src=\"ic_checkbox_24_black.png\""));
	}

	@Test
	@Config(shadows = PickerShadow.class)
	public void keyboardLinksOpenTheSystemsInputMethodScreens() throws Exception
	{
		start("{}");
		link("enable-keyboard");
		// enable-keyboard opens the system input method settings, while change-keyboard shows the
		// picker.
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		link("change-keyboard");
		assertTrue(PickerShadow.shown);
	}

	@Test
	public void rightToLeftLanguageTurnsTheLayoutAndTheAboutPage() throws Exception
	{
		activity = start("{}");
		// The language is stored before the activity is rebuilt, so Arabic is applied at start
		// rather than through a settings change.
		activity.getSharedPreferences("settings", 0).edit().putString("interface-language", "ar").commit();
		controller.pause().stop().destroy();
		start("{}");
		assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
		drawer(6);
		assertTrue(page().contains("<html lang=\"ar\" dir=\"rtl\">"));
		// Illustrations in the about page are referenced by asset URLs.
		assertTrue(page().contains("file:///android_asset/illustrations/about.png"));
		assertEquals("حول", drawerMenu().findItem(6).getTitle().toString());
	}

	@Test
	public void drawerItemsReachTheirScreens() throws Exception
	{
		start("{}");
		drawer(2);
		assertNotNull(fragment("Fragment-Settings"));
		drawer(3);
		assertNotNull(fragment("Fragment-Share"));
		drawer(4);
		assertNotNull(fragment("Fragment-PIN-Entry"));
		drawer(0);
		// Going back to home removes the PIN fragment.
		assertNull(fragment("Fragment-PIN-Entry"));
		assertTrue(page().contains("home-title"));
	}

	@Test
	public void menuEntriesOpenTheirLinks() throws Exception
	{
		start("{}");
		assertEquals("http://www.example.org", openEntry(1000).getDataString());
		Intent dial = openEntry(1001);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+15550100", dial.getDataString());
		assertEquals("fb://page/example", openEntry(1002).getDataString());
		assertEquals("market://details?id=app.keyboard", openEntry(1003).getDataString());
		// Once activity checking is on and a handler is registered for each web URL, the same
		// entries switch to those web URLs.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		handles("https://www.facebook.com/example");
		handles("http://play.google.com/store/apps/details?id=app.keyboard");
		assertEquals("https://www.facebook.com/example", openEntry(1002).getDataString());
		assertEquals("http://play.google.com/store/apps/details?id=app.keyboard", openEntry(1003).getDataString());
	}

	private Intent openEntry(int id)
	{
		drawer(id);
		// getNextStartedActivity removes the intent from the queue, so each check sees only its
		// own entry's intent.
		return shadowOf(activity).getNextStartedActivity();
	}

	private void handles(String uri)
	{
		// A ResolveInfo holding only a package and activity name is enough for the package manager
		// to report the URI as handled.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
	}

	@Implements(InputMethodManager.class)
	public static class PickerShadow extends ShadowInputMethodManager
	{
		/**
		 * This is static so the test can read it without reaching the shadow instance.
		 */
		static boolean shown = false;

		@Implementation
		protected void showInputMethodPicker()
		{
			shown = true;
		}
	}
}
