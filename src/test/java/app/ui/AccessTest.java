/*
 * Robolectric tests of the app's access modes. Each test starts ConfiguredActivity through
 * AppTestBase with a JSON access block merged over the shipped configuration. They cover device
 * lists, per-device access codes that are entered in a dialog and remembered in preferences, user
 * registration, and a calculator screen that unlocks on a configured code. They also cover the
 * runtime permission for reading the device ID on an older SDK level, trial expiry, and the codes
 * each algorithm yields. Tests that lower Build.VERSION.SDK_INT rely on restoreSdk to set it back
 * to 35 after every test.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.R;
import app.base.ui.AppState;
import app.core.utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccessTest extends AppTestBase
{
	/**
	 * The device list is empty, so this device always gets the code dialog; tests that expect the
	 * dialog reuse this block.
	 */
	private static final String CODE_REQUIRED = "{'access': {'mode': 'CODE_REQUIRED', 'code-length': 6, 'access-code-algorithm': 'A', 'devices': []}}";

	@After
	public void restoreSdk()
	{
		// SDK_INT is a static field, so without this reset a lowered value would carry into the
		// next test.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
	}

	private SharedPreferences preferences()
	{
		// This is the same file and private mode the app uses to store its access code and
		// registration.
		return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);
	}

	@Test
	public void restrictedDevicesLetInOnlyListedOnes() throws Exception
	{
		start("{'access': {'mode': 'RESTRICTED_DEVICES', 'devices': [{'id': '" + DEVICE_ID + "', 'user-name': 'Amina'}]}}");
		// For a listed device the home page loads and the current user takes the listed user name.
		assertTrue(page().contains("home-title"));
		assertEquals("Amina", ((AppState)activity.getApplication()).getCurrentUser().getName());
		start("{'access': {'mode': 'RESTRICTED_DEVICES', 'devices': [{'id': 'other', 'user-name': 'Amina'}]}}");
		// For an unlisted device the message shows this device's ID split into pairs of characters
		// and no page is loaded; closing the message finishes the activity.
		assertTrue(message().contains("a1 b2 c3 d4 e5 f6 07 18"));
		assertEquals("", page());
		closeMessage();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void codeRequiredAsksForTheDevicesCodeOnce() throws Exception
	{
		start("{'access': {'mode': 'CODE_REQUIRED', 'devices': [{'id': '" + DEVICE_ID + "', 'user-name': 'Amina'}]}}");
		// When this device is listed, CODE_REQUIRED asks for no code.
		assertNull(fragment("Fragment-Users-Input-Access-Code"));
		assertTrue(page().contains("home-title"));
		start(CODE_REQUIRED);
		// The dialog's content root is reached through a known child view.
		View form = dialog("Fragment-Users-Input-Access-Code").findViewById(R.id.form_text).getRootView();
		assertTrue(((TextView)form.findViewById(R.id.form_text)).getText().toString().contains("a1 b2 c3 d4 e5 f6 07 18"));
		// Pressing OK with empty input sets a Required error on the field, and a wrong code sets
		// Invalid.
		click(form, R.id.form_ok);
		assertEquals("Required", ((EditText)form.findViewById(R.id.form_input)).getError().toString());
		type(form, R.id.form_input, "000000");
		click(form, R.id.form_ok);
		assertEquals("Invalid", ((EditText)form.findViewById(R.id.form_input)).getError().toString());
		// The expected code comes from the activity's own encoding of the device ID, so the test
		// holds no fixed code.
		String code = activity.accessCode(DEVICE_ID);
		type(form, R.id.form_input, code);
		click(form, R.id.form_ok);
		assertTrue(page().contains("home-title"));
		// The accepted code is stored under access-code, and that stored value is what skips the
		// dialog on the restart below.
		assertEquals(code, preferences().getString("access-code", ""));
		// Destroying the activity makes the next start a fresh activity that can only learn of the
		// code through preferences.
		controller.pause().stop().destroy();
		start(CODE_REQUIRED);
		assertNull(fragment("Fragment-Users-Input-Access-Code"));
		assertTrue(page().contains("home-title"));
	}

	@Test
	public void codeRequiredClosesOnCancelOrWithoutDeviceId() throws Exception
	{
		start(CODE_REQUIRED);
		click(dialog("Fragment-Users-Input-Access-Code").findViewById(R.id.form_text).getRootView(), R.id.form_cancel);
		assertTrue(activity.isFinishing());
		// Clearing ANDROID_ID leaves no device ID, so a message appears instead of the code
		// dialog.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		start(CODE_REQUIRED);
		assertEquals("Device ID not found", message());
		closeMessage();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void registerFormRegistersThisDevicesUser() throws Exception
	{
		// REGISTER mode opens a registration form, with the action bar hidden and the drawer
		// locked closed.
		start("{'access': {'mode': 'REGISTER'}}");
		Fragment form = fragment("Fragment-Users-Register");
		DrawerLayout drawerLayout = activity.findViewById(R.id.drawer_layout);
		assertFalse(activity.getSupportActionBar().isShowing());
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.getDrawerLockMode(GravityCompat.START));
		click(form.getView(), R.id.form_ok);
		assertNotNull(((EditText)form.getView().findViewById(R.id.form_input)).getError());
		type(form.getView(), R.id.form_input, "Amina");
		click(form.getView(), R.id.form_ok);
		assertNull(fragment("Fragment-Users-Register"));
		// Registering stores a non-empty registered-user-id, shows the action bar, unlocks the
		// drawer and loads home; the second start finds the stored ID and shows no form.
		assertTrue(StringUtils.isNotEmpty(preferences().getString("registered-user-id", "")));
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawerLayout.getDrawerLockMode(GravityCompat.START));
		assertTrue(page().contains("home-title"));
		start("{'access': {'mode': 'REGISTER'}}");
		assertNull(fragment("Fragment-Users-Register"));
	}

	@Test
	public void calculatorCalculatesAndTheCodeUnlocks() throws Exception
	{
		start("{'access': {'mode': 'CALCULATOR', 'code': '2468'}}");
		View calculator = fragment("Fragment-Calculator").getView();
		// split("") yields one string per character, and each matches a calculator button's view
		// tag; 12+30= displays 42 and unlocks nothing.
		for(String key : "12+30=".split(""))
		{
			calculator.findViewWithTag(key).performClick();
		}
		assertEquals("42", ((TextView)calculator.findViewById(R.id.calc_display)).getText().toString());
		assertEquals("", page());
		// C clears, then the configured code followed by = unlocks; the 500 ms idle lets delayed
		// work run before the calculator fragment is checked as removed.
		for(String key : "C2468=".split(""))
		{
			calculator.findViewWithTag(key).performClick();
		}
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(fragment("Fragment-Calculator"));
		assertTrue(page().contains("home-title"));
	}

	@Test
	public void permissionForTheDeviceIdIsExplainedThenRequested() throws Exception
	{
		// At SDK 28 the app first shows a message mentioning identity, then asks for
		// READ_PHONE_STATE with request code 200.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
		start("{'access': {'mode': 'RESTRICTED_DEVICES', 'devices': [{'id': '" + DEVICE_ID + "', 'user-name': 'Amina'}]}}");
		assertTrue(message().contains("identity"));
		closeMessage();
		assertEquals(200, shadowOf(activity).getLastRequestedPermission().requestCode);
		String[] permissions = { Manifest.permission.READ_PHONE_STATE };
		// A denial reports access as false and loads no page.
		activity.onRequestPermissionsResult(200, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(Boolean.FALSE, activity.accessResult);
		assertEquals("", page());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
		// A grant that arrives while paused loads no page; home appears only after resume and
		// idle.
		controller.pause();
		activity.onRequestPermissionsResult(200, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("", page());
		controller.resume();
		idle();
		assertTrue(page().contains("home-title"));
	}

	@Test
	public void expiredTrialStopsThePages() throws Exception
	{
		start("{}");
		assertTrue(page().contains("home-title"));
		assertFalse(preferences().getString("start-date", "").isEmpty());
		// The first start stored a start date; a long-past date makes the 30-day trial below
		// expired.
		preferences().edit().putString("start-date", "2000-01-01").commit();
		start("{'time-limit': {'enabled': true, 'days': 30, 'strict': false, 'message': 'Trial over'}}");
		assertEquals("Trial over", message());
		closeMessage();
		// With strict false, closing the message keeps the activity open but shows no page, and a
		// pause and resume do not show the message again.
		assertFalse(activity.isFinishing());
		assertEquals("", page());
		controller.pause().resume();
		assertNull(fragment("Fragment-Message"));
		// With the shipped time limit, which RulesTest shows is strict, closing the message
		// finishes the activity, and on a later start a pause and resume finish it as well.
		start("{}");
		closeMessage();
		assertTrue(activity.isFinishing());
		start("{}");
		controller.pause().resume();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void accessCodeAlgorithmsGiveTheKnownCodes() throws Exception
	{
		// Each entry holds the algorithm letter, the code length, and the expected codes for
		// DEVICE_ID and a second ID; charAt(0) and charAt(1) feed the config, and the first two
		// characters prefix the compared string.
		String[] expected = { "A4 4412 1337", "A6 441267 133788", "B4 4412 1337", "B6 177143 441282" };
		for(String codes : expected)
		{
			start("{'access': {'code-length': " + codes.charAt(1) + ", 'access-code-algorithm': '" + codes.charAt(0) + "'}}");
			assertEquals(codes, codes.substring(0, 2) + " " + activity.accessCode(DEVICE_ID) + " " + activity.accessCode("358240051111110"));
		}
	}
}
