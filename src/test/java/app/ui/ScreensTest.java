/*
 * Robolectric tests of screens reached from the drawer by item id: the user list and add-user
 * forms guarded by a PIN, the settings screen and its stored preferences, sharing the app link and
 * file, and message dialogs. Each test starts ConfiguredActivity through AppTestBase. enterPin,
 * pick and value drive and read the PIN form and the settings rows. Tests that set SDK_INT to 28
 * depend on restoreSdk to reset it to 35.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import app.R;
import app.base.ui.fragments.AlertMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase
{
	@After
	public void restoreSdk()
	{
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
	}

	private View enterPin(String pin)
	{
		// The PIN fragment is looked up again on every call, so this still works after the form
		// has been replaced.
		View form = fragment("Fragment-PIN-Entry").getView();
		type(form, R.id.form_input, pin);
		click(form, R.id.form_ok);
		return form;
	}

	@Test
	public void usersAreAddedBehindThePin() throws Exception
	{
		// The device is listed here; usersNeedAnAuthorizedDevice shows that the users screens stay
		// closed under the default config.
		start("{'access': {'mode': 'CODE_REQUIRED', 'devices': [{'id': '" + DEVICE_ID + "', 'user-name': 'Amina'}]}}");
		// Drawer item 4 opens the user list and item 5 the add-user form, both behind the PIN.
		drawer(4);
		enterPin("1234");
		assertNotNull(fragment("Fragment-Users-List"));
		drawer(5);
		// Empty and wrong PINs leave the form in place with Required and Invalid errors, so the
		// same view is checked each time.
		View pin = enterPin("");
		assertEquals("Required", ((EditText)pin.findViewById(R.id.form_input)).getError().toString());
		enterPin("9999");
		assertEquals("Invalid", ((EditText)pin.findViewById(R.id.form_input)).getError().toString());
		enterPin("1234");
		View form = fragment("Fragment-Users-Add").getView();
		type(form, R.id.form_input, "Omar");
		type(form, R.id.form_input2, "ff00ee11");
		click(form, R.id.form_ok);
		// The shown access code must equal the activity's encoding of the entered device ID, and
		// the list then contains both the name and that code.
		String code = activity.accessCode("ff00ee11");
		assertEquals("Access code: " + code, ((TextView)form.findViewById(R.id.form_result)).getText().toString());
		drawer(4);
		enterPin("1234");
		String users = ((TextView)fragment("Fragment-Users-List").getView().findViewById(R.id.user_list)).getText().toString();
		assertTrue(users.contains("Omar") && users.contains(code));
		drawer(4);
		// Cancelling the PIN form finishes the activity.
		click(fragment("Fragment-PIN-Entry").getView(), R.id.form_cancel);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void usersNeedAnAuthorizedDevice() throws Exception
	{
		start("{}");
		drawer(5);
		// Without an authorized device, item 5 shows no PIN form, and item 4 accepts the PIN but
		// shows no list.
		assertNull(fragment("Fragment-PIN-Entry"));
		drawer(4);
		enterPin("1234");
		assertNull(fragment("Fragment-Users-List"));
	}

	@Test
	public void settingsAreShownChangedAndKept() throws Exception
	{
		start("{}");
		drawer(2);
		View settings = fragment("Fragment-Settings").getView();
		// Each settings row carries its preference key as its view tag.
		settings.findViewWithTag("keep-screen-on").performClick();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Item 3 of text-size is 150%, which turns the body's 16px into 24px.
		pick(settings, "text-size", 3);
		assertTrue(page().contains("body{color:#212121;background-color:#FFFFFF;font-size:24px}"));
		assertEquals("150%", value(settings, "text-size"));
		// Item 1 of interface-language is Arabic; the change shows at once in drawer titles, page
		// direction and window layout direction.
		pick(settings, "interface-language", 1);
		assertEquals("العربية", value(settings, "interface-language"));
		assertEquals("حول", drawerMenu().findItem(6).getTitle().toString());
		assertTrue(page().contains("dir=\"rtl\""));
		assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());
		settings.findViewWithTag("reminder-time").performClick();
		idle();
		AlertDialog time = (AlertDialog)dialog("Fragment-Settings-Time");
		TimePicker picker = time.findViewById(R.id.time_picker);
		// Hour 7 and minute 5 are shown and stored zero-padded as 07:05.
		picker.setCurrentHour(7);
		picker.setCurrentMinute(5);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("07:05", value(settings, "reminder-time"));
		SharedPreferences preferences = activity.getSharedPreferences("settings", 0);
		assertEquals("07:05", preferences.getString("reminder-time", ""));
		assertEquals("ar", preferences.getString("interface-language", ""));
		assertTrue(preferences.getBoolean("keep-screen-on", false));
	}

	private void pick(View settings, String key, int item)
	{
		settings.findViewWithTag(key).performClick();
		idle();
		((AlertDialog)dialog("Fragment-Settings-List")).getListView().performItemClick(null, item, item);
		idle();
	}

	private String value(View settings, String key)
	{
		// The displayed value is the second child of the row found by tag.
		return ((TextView)((ViewGroup)settings.findViewWithTag(key)).getChildAt(1)).getText().toString();
	}

	@Test
	public void shareSendsTheLinkAndTheAppFile() throws Exception
	{
		// At SDK 28 the file share first needs WRITE_EXTERNAL_STORAGE, requested with code 203.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		start("{}");
		drawer(3);
		View share = fragment("Fragment-Share").getView();
		click(share, R.id.share_link);
		// The share is wrapped in a chooser, so the real intent sits in EXTRA_INTENT.
		Intent link = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=app.keyboard"));
		// Gives the shadow environment a public storage directory before the file share runs.
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		click(share, R.id.share_file);
		assertEquals(203, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The permission request also shows up as a started activity and must be taken off the
		// queue before the share intent can be read.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		activity.onRequestPermissionsResult(203, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		Intent file = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("application/vnd.android.package-archive", file.getType());
		// The file goes out as an APK through a content URI rather than a file path.
		assertTrue(file.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://app.keyboard.files/"));
	}

	@Test
	public void messagesShowAndCloseWithOk() throws Exception
	{
		start("{}");
		activity.showMessageDialog(new AlertMessage("Note", "first"));
		idle();
		activity.showMessageDialog(new AlertMessage("Note", "second"));
		idle();
		// A second message replaces the first: one Fragment-Message remains showing the latest
		// text, and the first one still appears in the Message log as "title: text".
		assertEquals("second", message());
		assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> "Fragment-Message".equals(f.getTag())).count());
		assertTrue(ShadowLog.getLogsForTag("Message").stream().anyMatch(l -> l.msg.equals("Note: first")));
		activity.showSimpleMessage("simple");
		idle();
		assertEquals("simple", message());
		// The one-element array lets the lambda set a flag that the test reads after OK closes the
		// message.
		boolean[] closed = { false };
		activity.showAlert("Title", "text", () -> closed[0] = true, false);
		idle();
		assertEquals("text", message());
		closeMessage();
		assertTrue(closed[0]);
		assertNull(fragment("Fragment-Message"));
	}
}
