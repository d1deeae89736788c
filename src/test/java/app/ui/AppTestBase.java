/*
 * Gives activity tests shared helpers. setDevice resets the configuration changes and installs a
 * fixed ANDROID_ID before each test. start stores the JSON changes that ConfiguredActivity merges
 * over its configuration, then builds a fresh activity. The other helpers read the WebView's last
 * page, follow asset links, open drawer items, find fragments by tag, and drive dialogs and form
 * fields. Every helper that triggers work idles the main looper, so posted tasks finish before
 * assertions run.
 */
package app.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

// Starts the app's own activity and acts on its screen as a user would
public abstract class AppTestBase
{
	protected static final String DEVICE_ID = "a1b2c3d4e5f60718";
	protected ActivityController<ConfiguredActivity> controller;
	protected ConfiguredActivity activity;

	@Before
	public void setDevice() throws Exception
	{
		// changes is static, so resetting it keeps one test's overrides from reaching the next
		// test.
		ConfiguredActivity.changes = new JSONObject();
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	protected ConfiguredActivity start(String changes) throws Exception
	{
		// This is set before the activity is built so that its readConfiguration sees these
		// changes.
		ConfiguredActivity.changes = new JSONObject(changes);
		controller = Robolectric.buildActivity(ConfiguredActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String page()
	{
		ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView)activity.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL();
		// When no page has been loaded this gives an empty string, which tests use to assert that
		// no page is shown.
		return (data != null) ? data.data : "";
	}

	protected void link(String name)
	{
		WebView webView = activity.findViewById(R.id.web_view);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/" + name);
		idle();
	}

	protected Menu drawerMenu()
	{
		return ((NavigationView)activity.findViewById(R.id.nav_view)).getMenu();
	}

	protected void drawer(int id)
	{
		drawerMenu().performIdentifierAction(id, 0);
		idle();
	}

	protected Fragment fragment(String tag)
	{
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	protected Dialog dialog(String tag)
	{
		Fragment fragment = fragment(tag);
		// Fails with the tag as the message when no fragment has that tag.
		assertNotNull(tag, fragment);
		return ((DialogFragment)fragment).getDialog();
	}

	protected String message()
	{
		return ((TextView)dialog("Fragment-Message").findViewById(android.R.id.message)).getText().toString();
	}

	protected void closeMessage()
	{
		((AlertDialog)dialog("Fragment-Message")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected void click(View view, int id)
	{
		view.findViewById(id).performClick();
		idle();
	}

	protected void type(View view, int id, String text)
	{
		((TextView)view.findViewById(id)).setText(text);
	}
}
