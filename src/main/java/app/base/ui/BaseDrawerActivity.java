/*
 * Base activity for an app built around a navigation drawer: it styles the drawer and status bar
 * from the app's style properties, swaps content fragments and counts their back-stack tags, and
 * gates entry to the app through several access modes. Most behaviour depends on appInfo being set
 * through setAppInfo, since getAppCore and almost every styling or access method read from it, and
 * a null AppCore turns them into no-ops. Access starts in checkAccess, which may first ask for a
 * runtime permission, then picks device authorization, access code, registration or calculator
 * flows. Permission results come back through onRequestPermissionsResult and are deferred to
 * onResume while the app is inactive. Subclasses supply createContentView, getContainerId,
 * getPreferences and getPresenter and react through empty hooks such as onContentReady and
 * onAccessReady.
 */
package app.base.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;

import app.base.ui.fragments.AccessCodeFragment;
import app.base.ui.fragments.AlertMessage;
import app.base.ui.fragments.CalculatorFragment;
import app.base.ui.fragments.MessageCallback;
import app.base.ui.fragments.MessageFragment;
import app.base.ui.fragments.PinFragment;
import app.base.ui.fragments.SettingsFragment;
import app.base.ui.fragments.SettingsListFragment;
import app.base.ui.fragments.ShareFragment;
import app.base.ui.fragments.TimeSettingsFragment;
import app.base.ui.fragments.TransactionFragment;
import app.base.ui.fragments.UserEditFragment;
import app.base.ui.fragments.UserListFragment;
import app.base.ui.utils.Hasher;
import app.base.ui.utils.ViewUtils;
import app.base.ui.views.settings.SettingsListener;
import app.core.AppCore;
import app.core.AppInfo;
import app.core.config.AccessMode;
import app.core.config.AccessSettings;
import app.core.config.ButtonType;
import app.core.config.DeviceAuthorization;
import app.core.config.ImageRef;
import app.core.config.TextDirection;
import app.core.config.TimeLimit;
import app.core.config.menu.MenuEntry;
import app.core.config.settings.SettingEntry;
import app.core.language.LanguageSettings;
import app.core.utils.StringUtils;
import app.core.utils.Translator;
import app.drawable.DrawableIds;

import org.sil.app.android.common.components.AccessCallback;
import org.sil.app.android.common.components.AlertCallback;
import org.sil.app.android.common.components.CustomTypefaceSpan;
import org.sil.app.android.common.components.LoadingDialog;
import org.sil.app.android.common.components.SettingChangeListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;

public abstract class BaseDrawerActivity extends AppCompatActivity implements SettingChangeListener,
		SettingsListener, PinFragment.Listener, CalculatorFragment.Listener
{
	/**
	 * Bound by bindDrawerViews; the drawer helpers below check for null so they do nothing before
	 * binding.
	 */
	private DrawerLayout drawerLayout;
	private NavigationView navigationView;
	private ActionBarDrawerToggle drawerToggle;
	/**
	 * Created by initDialog and recreated by resetFragments; dismissDialog skips it while it is
	 * null.
	 */
	private LoadingDialog dialog;
	private AppInfo appInfo = null;
	/**
	 * Written inside checkAppUpdate's condition from AppCore's flag, then overwritten with the
	 * platform initialization result when that runs.
	 */
	private boolean updateChecked = false;
	/**
	 * Incremented once per replaceFragment; it names back-stack entries "tr-1", "tr-2" and so on.
	 */
	private int transactionCounter = 0;
	/**
	 * Guards ensureContentView so setContentView runs at most once per activity instance.
	 */
	private boolean contentViewSet = false;
	/**
	 * Number identifying the current screen, such as 4 for share, 5 for calculator, 22 for adding
	 * a user and 24 for registration; it is 0 when unknown.
	 */
	private int transactionId = 0;
	/**
	 * Kept from the last checkAccess call so a permission result with code 200 can report a denial
	 * or rerun the access check with the same callback.
	 */
	private AccessCallback resultCallback;


	protected AppInfo getAppInfo()
	{
		return appInfo;
	}

	private AppCore getAppCore()
	{
		return (appInfo != null) ? appInfo.getAppCore() : null;
	}

	protected AppState getAppState()
	{
		// Assumes the application object is an AppState; the cast fails otherwise.
		return (AppState)getApplicationContext();
	}

	//region: Public Methods

	public View createContentView()
	{
		return null;
	}

	public void hideActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
		{
			actionBar.hide();
		}

		// Notifies subclasses that the drawer is no longer usable once the action bar is gone.
		onDrawerLockChanged(false);
	}

	public int getActionBarHeight() {
		int result = getSupportActionBar().getHeight();
		// Before the bar is laid out its height is 0, so the theme's action bar size is converted
		// to pixels instead.
		if(result == 0) { // attempt to obtain height from attr.actionBarSize
			TypedValue tv = new TypedValue();
			if(getTheme().resolveAttribute(AttrIds.actionBarSize, tv, true)) {
				result = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			}
		}

		return result;
	}

	public int getStatusBarHeight()
	{
		Rect rectangle = new Rect();
		// The top of the visible display frame equals the status bar height once the window is
		// laid out; before that it can be 0 or negative, hence the clamp.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int result = Math.max(rectangle.top, 0);
		if (result == 0)
		{
			// Falls back to the platform's own status_bar_height dimension; getIdentifier returns
			// 0 when it does not exist, leaving the result at 0.
			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (resourceId > 0) {
				result = getResources().getDimensionPixelSize(resourceId);
			}
		}
		return result;
	}

	//endregion

	//region: Protected Methods

	protected void applyKeepScreenOn()
	{
		// Reads the local keep-screen-on flag on every call, so calling again after the setting
		// changes toggles the window flag either way.
		boolean keepScreenOn = getAppInfo().getAppCore().getLocalSettings().getBoolean("keep-screen-on", false);
		if(keepScreenOn)
		{
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else
		{
			getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@SuppressLint("NewApi")
	protected void applyLayoutDirection()
	{
		// Layout direction APIs exist only from API 17; older devices keep their default direction
		// and drawer icon.
		if(Build.VERSION.SDK_INT >= 17)
		{
			int direction = getLayoutDirection();
			getWindow().getDecorView().setLayoutDirection(direction);
			// The drawer's up arrow must point the other way in right-to-left layouts, so it is
			// refreshed after the direction changes.
			updateDrawerIcon();
		}
	}

	/**
	 * Maps the configured TextDirection to a View layout direction, defaulting to left-to-right
	 * when there is no AppCore, the API is below 17 or no direction is set.
	 */
	protected int getLayoutDirection()
	{
		int layoutDirection = View.LAYOUT_DIRECTION_LTR;
		AppCore appCore = getAppCore();
		if(appCore != null)
		{
			if(Build.VERSION.SDK_INT >= 17)
			{
				TextDirection direction = appCore.getTextDirection();
				if (direction != null)
				{
					switch (direction)
					{
						case RIGHT_TO_LEFT:
							layoutDirection = View.LAYOUT_DIRECTION_RTL;
							break;
						// Follows the interface language's writing system, so switching to a
						// right-to-left language flips the layout.
						case FROM_INTERFACE_LANGUAGE:
							{
								LanguageSettings language = appCore.getLanguageSettings();
								if(language != null && language.getWritingSystem().isRightToLeft())
								{
									layoutDirection = View.LAYOUT_DIRECTION_RTL;
								}
								else
								{
									layoutDirection = View.LAYOUT_DIRECTION_LTR;
								}
							}
							break;
						case FROM_TEXT:
							// Delegated so subclasses can derive the direction from their own
							// text; the base returns left-to-right.
							layoutDirection = getDefaultDirection();
							break;
						default:
							layoutDirection = View.LAYOUT_DIRECTION_LTR;
							break;
					}
				}
			}
			// Side effect on every call, including from isRightToLeft: the chosen direction is
			// stored in local settings whenever an AppCore exists, even below API 17.
			appCore.getLocalSettings().putInt("layout-direction", layoutDirection);
		}
		return layoutDirection;
	}

	protected int getDefaultDirection()
	{
		return View.LAYOUT_DIRECTION_LTR;
	}

	protected void setAppInfo(AppInfo appInfo)
	{
		this.appInfo = appInfo;
	}

	protected void applyStatusBarColor()
	{
		AppCore appCore = getAppCore();
		if(appCore != null)
		{
			String colorName = appCore.getStyleProperty("ui.bar.status", "background-color");
			// Leaves the status bar untouched when no color is styled; black is only the fallback
			// for an unparseable value.
			if(StringUtils.isNotEmpty(colorName))
			{
				ColorDrawable statusBarColor = ViewUtils.toColorDrawable(colorName, Color.BLACK);
				drawerLayout.setStatusBarBackground(statusBarColor);
			}
		}
	}

	protected void applyDrawerColors()
	{
		AppCore appCore = getAppCore();
		if(appCore != null)
		{
			// White background and black text and icons are the fallbacks passed to parseColor
			// when the style properties are missing or unparseable.
			int lightColor = Color.WHITE;
			String colorName = appCore.getStyleProperty("ui.drawer", "background-color");
			lightColor = ViewUtils.parseColor(colorName, lightColor);
			getNavigationView().setBackgroundColor(lightColor);

			// The order of states must match the color arrays: unchecked, checked, then the empty
			// fallback state; all three get the same color, so item color does not change on
			// selection.
			int[][] states = new int[][] {
					new int[] { -android.R.attr.state_checked }, // unchecked
					new int[] {  android.R.attr.state_checked }, // checked
					new int[] { }
			};

			int darkColor = Color.BLACK;
			colorName = appCore.getStyleProperty("ui.drawer.item.text", "color");
			darkColor = ViewUtils.parseColor(colorName, darkColor);
			int[] tintColors = new int[] {
				darkColor, darkColor, darkColor
			};

			int grayColor = Color.BLACK;
			colorName = appCore.getStyleProperty("ui.drawer.item.icon", "color");
			grayColor = ViewUtils.parseColor(colorName, grayColor);
			int[] iconTintColors = new int[] {
					grayColor, grayColor, grayColor
			};


			ColorStateList textTint = new ColorStateList(states, tintColors);
			getNavigationView().setItemTextColor(textTint);

			ColorStateList iconTint = new ColorStateList(states, iconTintColors);
			getNavigationView().setItemIconTintList(iconTint);
			// Fonts are reapplied here because resetting item colors is part of restyling the
			// whole drawer.
			applyMenuFonts();
		}
	}

	protected void populateMenu(Menu menu, int groupId)
	{
		AppCore appCore = getAppCore();
		if(appCore != null)
		{
			// Position in the config's menu list; it forms the item id and order so a click can be
			// mapped back to its entry.
			int id = 0;
			for(MenuEntry menuEntry : appCore.getMenuEntries())
			{
				String title = menuEntry.getTitle(this.getLanguage().getCode());

				// menu entry ids start at 1000
				MenuItem menuItem = menu.add(groupId, 1000 + id, 1000 + id, title);
				if(menuEntry.hasIcon())
				{
					int iconSize = getIconSize(24);
					// Looks for an icon matching 24dp in pixels and otherwise uses the entry's
					// default icon, which is then loaded from the app's assets.
					ImageRef imageRef =  menuEntry.getIcons().find(iconSize, iconSize);
					if(imageRef == null)
					{
						imageRef = menuEntry.getIcons().getDefault();
					}
					Bitmap bitmap = ViewUtils.loadBitmap(getAssets(), imageRef.getFileName());
					Drawable drawable = new BitmapDrawable(getResources(), bitmap);
					menuItem.setIcon(drawable);
				}

				id++;
			}
		}
	}

	protected int getIconSize(int size)
	{
		return ViewUtils.dpToPx(this, size);
	}

	protected void applyMenuFonts()
	{
		AppCore appCore = getAppCore();
		if(appCore != null)
		{
			Typeface typeface = getTypeface("ui.drawer.item.text");
			// A size of 0 means no size override; CustomTypefaceSpan only gets a size when the
			// language scale differs from 100 percent.
			float size = 0;
			LanguageSettings languageSettings = appCore.getLanguageSettings();
			if(languageSettings != null)
			{
				int scale = languageSettings.getTextSizePercent();
				if (scale != 100)
				{
					// Scales a 14sp base; for example a scale of 120 gives 14 * 120 / 100.0 =
					// 16.8.
					size = (float) (14 * scale / 100.0);
				}
			}

			Menu navMenu = getNavigationView().getMenu();
			for(int i = 0; i < navMenu.size(); i++)
			{
				MenuItem item = navMenu.getItem(i);
				SubMenu subMenu = item.getSubMenu();
				// Items in sub-menus are styled as well as their parent item, which is styled
				// after its children.
				if (subMenu != null && subMenu.size() > 0)
				{
					for (int j = 0; j < subMenu.size(); j++)
					{
						MenuItem subMenuItem = subMenu.getItem(j);
						applyMenuFont(subMenuItem, typeface, size);
					}
				}
				applyMenuFont(item, typeface, size);
			}
		}
	}

	private void applyMenuFont(MenuItem menuItem, Typeface typeface, float size)
	{
		// Spans the whole title with the typeface and size; with neither available the title is
		// set back to itself unchanged.
		if(typeface != null || size > 0)
		{
			SpannableString spannableString = new SpannableString(menuItem.getTitle());
			spannableString.setSpan(new CustomTypefaceSpan(typeface, this, size), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			menuItem.setTitle(spannableString);
		}
		else
		{
			menuItem.setTitle(menuItem.getTitle());
		}
	}

	protected void setMenuItemTitle(MenuItem menuItem, String key, Typeface typeface)
	{
		if(menuItem != null)
		{
			// An untranslated key with a typeface yields an empty title; without a typeface the
			// translation is set as returned, including null.
			String title = translate(key);
			if(typeface != null)
			{
				if(title != null)
				{
					SpannableString spannableString = new SpannableString(title);
					spannableString.setSpan(new CustomTypefaceSpan(typeface), 0, spannableString.length(), 0);
					menuItem.setTitle(spannableString);
					// The condensed title keeps the plain text, since only the full title carries
					// the span.
					menuItem.setTitleCondensed(title);
					return;
				}
				title = "";
			}
			menuItem.setTitle(title);
		}
	}

	protected void onFragmentShown(Fragment fragment)
	{
		if(fragment instanceof TransactionFragment)
		{
			TransactionFragment transactionFragment = (TransactionFragment)fragment;
			int fragmentId = transactionFragment.getTransactionId();
			// A transaction id of 0 means the fragment has no screen number, so the current id is
			// kept.
			if(fragmentId != 0)
			{
				setTransactionId(fragmentId);
			}
		}
	}

	protected void closeDrawer()
	{
		if(drawerLayout != null)
		{
			drawerLayout.closeDrawer(GravityCompat.START);
		}
	}

	protected void openDrawer()
	{
		if(drawerLayout != null)
		{
			drawerLayout.openDrawer(GravityCompat.START);
		}
	}

	protected void unlockDrawer()
	{
		if(drawerLayout != null)
		{
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	protected void lockDrawer()
	{
		if(drawerLayout != null)
		{
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	protected void onDrawerLockChanged(boolean isUnlocked)
	{
	}

	protected boolean isDrawerOpen()
	{
		return (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START));
	}

	protected boolean isDrawerClosed()
	{
		return !isDrawerOpen();
	}

	protected Typeface getTypeface(String selectorId)
	{
		return getPlatform().getTypeface(getAppInfo(), selectorId, this);
	}

	protected Drawable getThemeDrawable(int id, int color)
	{
		return ViewUtils.getTintedDrawable(this, id, color);
	}

	protected Presenter getPresenter()
	{
		return null;
	}

	protected void setHeaderImage(int id, int drawableId)
	{
		NavigationView navigationView = getNavigationView();
		if (navigationView != null && navigationView.getHeaderCount() > 0) {
			View header = navigationView.getHeaderView(0);
			ImageView imageView = header.findViewById(id);
			if (imageView != null) {
				imageView.setImageResource(drawableId);
			}
		}
	}

	/**
	 * Returns true when any of the device's ids appears in the configured device list; the first
	 * match also sets the current user's name from that authorization.
	 */
	private boolean authorizeDevice(AccessSettings accessSettings)
	{
		boolean result = false;
		DeviceAuthorization deviceAuthorization = null;

		List<String> deviceIds = getAccessState().getDeviceIds();
		if(deviceIds != null && !deviceIds.isEmpty())
		{
			for(String deviceId : deviceIds)
			{
				deviceAuthorization = accessSettings.getDevices().find(deviceId);
				if(deviceAuthorization != null)
				{
					result = true;
					break;
				}
			}
		}

		if(deviceAuthorization != null)
		{
			getAppState().getCurrentUser().setName(deviceAuthorization.getUserName());
		}
		return result;
	}

	protected void initDialog()
	{
		dialog = LoadingDialog.create(this);
	}

	protected void dismissDialog()
	{
		if(dialog != null)
		{
			dialog.dismiss();
		}
	}

	public void showMessageDialog(AlertMessage message)
	{
		AppState appState = getAppState();
		// Dialogs are skipped while the app is inactive, so a message raised in the background is
		// dropped rather than queued.
		if(!appState.isActive())
			return;

		if(message.isLoggable())
		{
			String text = message.getText();
			if(message.hasTitle())
			{
				// Loggable messages are logged as "title: text" when a title is present.
				text = message.getTitle() + ": " + text;
			}
			Log.i("Message", text);
		}

		MessageFragment messageFragment = getMessageFragment();
		// Any message already showing is removed in the same transaction that shows the new one,
		// so at most one message dialog is visible.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if(messageFragment != null)
		{
			transaction.remove(messageFragment);
		}

		messageFragment = MessageFragment.newInstance(message);
		messageFragment.show(transaction, "Fragment-Message");
	}

	public void showSimpleMessage(String text)
	{
		showAlert("", text, null, false);
	}

	public void showMessageText(String title, String text)
	{
		showAlert(title, text, null, false);
	}

	public void showAlert(String title, String text, final AlertCallback callback, boolean yesNo)
	{
		if(text != null)
		{
			Log.i(title, text);
		}
		AlertMessage message = new AlertMessage(title, text);
		// Only an OK button is offered; the yesNo argument does not change the buttons.
		EnumSet<ButtonType> buttons = EnumSet.of(ButtonType.OK);
		message.setButtons(buttons);
		message.setCallback(new MessageCallback()
		{
			@Override
			public void onCheckboxChanged(MessageFragment sender, int requestCode, boolean isChecked)
			{
			}

			@Override
			public void onButtonClicked(MessageFragment sender, ButtonType result)
			{
				// Any button click closes the dialog and runs the caller's onClose, which is how
				// showMessage and checkTrial finish the activity.
				if(callback != null)
				{
					callback.onClose();
				}
			}
		});

		showMessageDialog(message);
	}

	protected String translate(String key)
	{
		return Translator.INSTANCE.translate(key);
	}

	protected void onContentUpdated()
	{
	}

	private void showAddUser()
	{
		// Adding users is allowed only when the access mode is CODE_REQUIRED and this device is in
		// the configured device list.
		if(isCodeAuthorized())
		{
			UserEditFragment page = UserEditFragment.newInstance(22);
			page.setListener(new UserEditFragment.Listener()
			{
				@Override
				public void onDone()
				{
				}

				@Override
				public String createAccessCode(String userId)
				{
					// The edit screen asks the activity for each new user's access code, derived
					// from the user id the same way device codes are.
					return encodeAccessCode(userId);
				}
			});

			replaceFragment(page, "Fragment-Users-Add");
			// Set after replaceFragment so it wins over any id onFragmentShown took from the
			// fragment.
			setTransactionId(22);
			onContentUpdated();
		}
	}

	protected void showUserList()
	{
		if(isCodeAuthorized())
		{
			UserListFragment page = UserListFragment.newInstance();
			replaceFragment(page, "Fragment-Users-List");
			onContentUpdated();
		}
	}

	protected void showPinSetup()
	{
		// Mode 2 leads to the user list once the PIN is entered, and mode 1 leads to adding a
		// user; see onPinEntered.
		showPinEntry(2);
		onContentUpdated();
	}

	protected void showPinForAccess()
	{
		if(isCodeAuthorized())
		{
			showPinEntry(1);
			onContentUpdated();
		}
	}

	protected void showPinEntry(int mode)
	{
		PinFragment page = PinFragment.newInstance(mode);
		replaceFragment(page, "Fragment-PIN-Entry");

		// Stores the back-stack tag of the PIN screen just added, for example "tr-3" after three
		// replacements; this needs a non-null AppCore.
		getAppCore().getLocalSettings().putString("transaction-pin", currentTransactionTag());
	}

	protected void hideDrawerIndicator()
	{
		if (drawerToggle != null) {
			drawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	protected void showDrawerIndicator()
	{
		if (drawerToggle != null) {
			drawerToggle.setDrawerIndicatorEnabled(true);
		}
	}

	protected void updateDrawerIcon()
	{
		if(drawerToggle != null)
		{
			// In right-to-left layouts the forward arrow points toward the start edge, so it
			// replaces the back arrow.
			int directionResId = isRightToLeft() ?
					DrawableIds.ic_arrow_forward_black_24dp :
					DrawableIds.ic_arrow_back_black_24dp;
			final Drawable upArrow = getThemeDrawable(directionResId, -1);
			drawerToggle.setHomeAsUpIndicator(upArrow);
		}
	}

	protected boolean isRightToLeft()
	{
		return (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
	}

	protected SharedPreferences getPreferences()
	{
		return null;
	}

	protected void bindDrawerViews(int drawerLayoutId, int navigationViewId)
	{
		// Both views are looked up in the view returned by createContentView, so a subclass must
		// return a view containing these ids.
		drawerLayout = createContentView().findViewById(drawerLayoutId);
		navigationView = createContentView().findViewById(navigationViewId);
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, StringIds.drawer_open, StringIds.drawer_close)
		{
			//Called when a drawer has settled in a completely closed state.
			@Override
			public void onDrawerClosed(View view)
			{
				super.onDrawerClosed(view);
			}

			//Called when a drawer has settled in a completely open state.
			@Override
			public void onDrawerOpened(View view) {
				super.onDrawerOpened(view);
			}
		};

		// Default up indicator before any direction is known; updateDrawerIcon swaps it for
		// right-to-left layouts.
		final Drawable upArrow = getThemeDrawable(DrawableIds.ic_arrow_back_black_24dp, -1);
		drawerToggle.setHomeAsUpIndicator(upArrow);

		//Set the drawer toggle as the DrawerListener
		drawerLayout.addDrawerListener(drawerToggle);
	}

	protected boolean isCodeAuthorized()
	{
		boolean result = false;
		AppCore appCore = getAppCore();
		if(appCore != null)
		{
			AccessSettings accessSettings = appCore.getAccessSettings();
			AccessMode mode = accessSettings.getAccessMode();
			// Any other access mode returns false, so PIN and user management screens stay closed
			// unless codes are required.
			if(mode == AccessMode.CODE_REQUIRED)
			{
				result = authorizeDevice(accessSettings);
			}
		}
		return result;
	}

	private String currentTransactionTag()
	{
		return "tr-" + transactionCounter;
	}

	private String nextTransactionTag()
	{
		transactionCounter++;
		return currentTransactionTag();
	}

	protected void replaceFragment(Fragment fragment, String tag)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Uses the subclass container; the base getContainerId returns 0, so subclasses must
		// override it before fragments are replaced.
		transaction.replace(getContainerId(), fragment, tag);
		// Each replacement gets a fresh back-stack name, so the counter grows by one per screen
		// shown this way.
		transaction.addToBackStack(nextTransactionTag());
		transaction.commit();
		// Runs right after commit, which is asynchronous, so it updates the transaction id from
		// the fragment object rather than the fragment manager.
		onFragmentShown(fragment);
	}

	protected void ensureContentView()
	{
		if(!contentViewSet)
		{
			View createdView = createContentView();
			setContentView(createdView);
			contentViewSet = true;
		}
	}

	protected void onItemSelectedHook(int id)
	{
	}

	protected void onIndexChangedHook(int item)
	{
	}

	protected NavigationView getNavigationView()
	{
		return navigationView;
	}

	protected ActionBarDrawerToggle getDrawerToggle()
	{
		return drawerToggle;
	}

	public void showSettingsList(SettingEntry entry, SettingChangeListener listener)
	{
		// Any open list is removed first so only one settings list dialog exists at a time.
		closeSettingsList();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		getStatusBarHeight();
		// The entry's index in the app's settings list identifies it to the fragment; indexOf
		// returns -1 when the entry is not in that list.
		int position = getAppInfo().getSettingEntries().indexOf(entry);
		SettingsListFragment settingsListFragment = SettingsListFragment.newInstance(position);
		settingsListFragment.setListener(listener);
		settingsListFragment.show(transaction, "Fragment-Settings-List");
	}

	protected void closeSettingsList()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Settings-List");
		if(fragment != null)
		{
			transaction.remove(fragment);
		}
		transaction.commit();
	}

	public void showTimeSettings(SettingEntry entry, SettingChangeListener listener)
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		getStatusBarHeight();
		int position = getAppInfo().getSettingEntries().indexOf(entry);
		TimeSettingsFragment timeSettingsFragment = TimeSettingsFragment.newInstance(position);
		timeSettingsFragment.setListener(listener);
		timeSettingsFragment.show(transaction, "Fragment-Settings-Time");
	}

	protected int getContainerId()
	{
		return 0;
	}

	protected boolean isSettingsFragmentShown()
	{
		return hasFragment("Fragment-Settings");
	}

	protected boolean isAboutFragmentShown()
	{
		return hasFragment("Fragment-About");
	}

	protected boolean isShareFragmentShown()
	{
		return hasFragment("Fragment-Share");
	}

	protected int getCurrentFragmentType()
	{
		int type = 0;
		Fragment fragment = getSupportFragmentManager().findFragmentById(getContainerId());
		// Reads whatever fragment sits in the content container and syncs transactionId to it,
		// setting 0 when the container is empty or holds another fragment type.
		if(fragment != null && fragment instanceof TransactionFragment)
		{
			TransactionFragment transactionFragment = (TransactionFragment)fragment;
			type = transactionFragment.getTransactionId();
		}
		setTransactionId(type);
		return type;
	}

	protected void setTransactionId(int transactionId)
	{
		this.transactionId = transactionId;
	}

	protected int getTransactionId()
	{
		return transactionId;
	}

	protected boolean hasFragment(String tag)
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		return (fragment != null);
	}

	protected void showShareFragment()
	{
		Fragment fragment = new ShareFragment();
		replaceFragment(fragment, "Fragment-Share");
		setTransactionId(4);
		onContentUpdated();
	}

	private SettingsFragment getSettingsFragment()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Settings");
		return (fragment != null) ? (SettingsFragment)fragment : null;
	}

	protected MessageFragment getMessageFragment()
	{
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Message");
		return (fragment != null) ? (MessageFragment)fragment : null;
	}

	//endregion

	protected void onResumeContent()
	{
	}

	//region: Event Handlers
	@Override
	public void onItemSelected(int id)
	{
		onItemSelectedHook(id);
	}

	@Override
	public void onIndexChanged(int item)
	{
		onIndexChangedHook(item);
	}

	@Override
	public void onSettingChanged(SettingEntry item)
	{
		// The list dialog is closed before the change is applied to the settings screen.
		closeSettingsList();
		SettingsFragment settingsFragment = getSettingsFragment();
		if(settingsFragment != null)
		{
			settingsFragment.updateSetting(item);

			String key = item.getKey();
			// Only an interface language change needs the surrounding content rebuilt, since
			// titles must be retranslated.
			if(key != null && key.equals("interface-language"))
			{
				onContentUpdated();
			}
		}
	}

	//endregion

	@Override
	protected void onPause()
	{
		super.onPause();
		AppState appState = getAppState();
		// AppState tracks foreground state; showMessageDialog and permission handling check it
		// through isActive.
		appState.onActivityPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AppState appState = getAppState();
		appState.onActivityResume();
		// A permission granted while the app was inactive is handled here, and cleared first so it
		// runs only once.
		if(appState.hasPendingPermission())
		{
			int code = appState.getPendingPermission();
			appState.clearPendingPermission();
			onPermissionResult(code);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		// Only the first permission's result decides; an empty result array, as when the request
		// is interrupted, counts as denied.
		boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if(!granted)
		{
			// Only the access-check request (200) reports a denial, by telling the saved callback
			// that access failed.
			if(requestCode == 200 && resultCallback != null)
			{
				resultCallback.onAccessChecked(false);
			}
			return;
		}

		AppState appState = getAppState();
		if(appState.isActive())
		{
			onPermissionResult(requestCode);
		}
		else
		{
			// Results arriving while inactive are stored and replayed by onResume.
			appState.setPendingPermission(requestCode);
		}
	}

	protected void onPermissionResult(int requestCode)
	{
		switch(requestCode)
		{
			case 200:
				// A granted access permission reruns the whole access check with the callback from
				// the first attempt.
				checkAccess(resultCallback);
				break;
			case 203:
				// Code 203 belongs to the share screen, which is told only when it is still
				// present.
				ShareFragment shareFragment = (ShareFragment)getSupportFragmentManager().findFragmentByTag("Fragment-Share");
				if(shareFragment != null)
				{
					shareFragment.onPermissionGranted();
				}
				break;
			default:
				break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(View parent, @NonNull String name, @NonNull Context context, @NonNull AttributeSet attrs)
	{
		return super.onCreateView(parent, name, context, attrs);
	}

	//region: launch External Apps

	private boolean openLink(String url)
	{
		return tryLaunchIntent(url, Intent.ACTION_VIEW);
	}

	private boolean tryLaunchIntent(String url, String action)
	{
		boolean result = false;
		try
		{
			// ActivityNotFoundException is the only failure handled; it leaves the result false so
			// callers can try another link.
			Intent intent = new Intent(action);
			intent.setData(Uri.parse(url));
			startActivity(intent);
			result = true;
		}
		catch (ActivityNotFoundException anf)
		{
			// no app can handle the intent
		}

		return result;
	}
	//endregion

	//region: Share Transaction

	private boolean isRegistered()
	{
		boolean result = false;
		SharedPreferences preferences = getPreferences();
		// Registration is recorded as a non-empty registered-user-id; this relies on a subclass
		// getPreferences returning a real preferences object.
		String userId = preferences.getString("registered-user-id", "");
		if(StringUtils.isNotEmpty(userId))
		{
			Log.i("Register", "User already registered");
			result = true;
		}
		return result;
	}

	private void showRegister()
	{
		// The content view must exist before a fragment can be added to its container.
		ensureContentView();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register");
		// Removing any earlier registration screen in the same transaction prevents stacking
		// duplicates.
		if(fragment != null)
		{
			transaction.remove(fragment);
		}
		dismissDialog();

		UserEditFragment page = UserEditFragment.newInstance(24);
		page.setListener(new UserEditFragment.Listener()
		{
			@Override
			public void onDone()
			{
				resetFragments();
			}

			@Override
			public String createAccessCode(String userId)
			{
				return null;
			}
		});

		transaction.add(getContainerId(), page, "Fragment-Users-Register");
		// Allows state loss because this can run from the access check while the activity's state
		// may already be saved.
		transaction.commitAllowingStateLoss();
		setTransactionId(24);

		onContentReady();
		// Hiding the bar and locking the drawer keep the user on the registration screen until
		// onDone resets the fragments.
		hideActionBar();
		lockDrawer();
	}

	protected void clearTransactionPin()
	{
		AppCore appCore = getAppCore();
		if(appCore != null)
		{
			appCore.getLocalSettings().remove("transaction-pin");
		}
	}

	protected boolean hasTransactionPin()
	{
		return StringUtils.isNotEmpty(getTransactionPin());
	}

	protected String getTransactionPin()
	{
		return getAppCore().getLocalSettings().getString("transaction-pin", "");
	}

	protected void onContentReady()
	{
	}

	//endregion

	//region: App Update

	private void openPlayStore()
	{
		Uri uri = Uri.parse("market://details?id=" + getAppInfo().getPackageId());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		// Opens the store listing outside this task's history; if no app handles the market
		// scheme, the web listing is opened instead.
		goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try
		{
			startActivity(goToMarket);
		}
		catch (ActivityNotFoundException e)
		{
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=" + getAppInfo().getPackageId())));
		}
	}

	protected boolean checkAppUpdate()
	{
		// Defaults to true, so a missing AppInfo or AppCore, an already checked update or a device
		// that needs no initialization all count as success.
		boolean result = true;
		if(appInfo != null)
		{
			AppCore appCore = getAppCore();
			// The assignment records AppCore's update-checked flag in updateChecked before testing
			// it.
			if (appCore != null && !(updateChecked = appCore.isUpdateChecked()))
			{
				if (needsChromiumFix())
				{
					Platform platform = getPlatform();
					result = platform.initialize(this, appInfo);
					// Initialization success marks the update as checked; a failure triggers the
					// ABI message.
					updateChecked = result;
					if(!result)
					{
						reportAbiLoadFailure();
					}
				}
			}
		}
		return result;
	}

	private boolean needsChromiumFix()
	{
		AppCore appCore = getAppCore();
		boolean result = false;
		if(appCore != null)
		{
			// True only when the configured API range includes this SDK and the SDK is below 21;
			// the following steps can only turn it off.
			result = appCore.getUpdateSettings().getApiRange().includes(Build.VERSION.SDK_INT);
			if(Build.VERSION.SDK_INT >= 21)
			{
				result = false;
			}
			String brand = StringUtils.isNotEmpty(Build.BRAND) ? Build.BRAND : "";
			String manufacturer = StringUtils.isNotEmpty(Build.MANUFACTURER) ? Build.MANUFACTURER : "";
			// Devices reporting this exact brand and manufacturer pair are excluded regardless of
			// API level.
			if (brand.equals("chromium") && manufacturer.equals("chromium"))
			{
				result = false;
			}
		}
		return result;
	}

	@SuppressLint("NewApi")
	private void reportAbiLoadFailure()
	{
		// SUPPORTED_ABIS exists only from API 21, so older devices use the deprecated CPU_ABI
		// field.
		String cpuAbi = Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
		String key = "";
		// The message is shown only on API 17 or 18; other API levels fail silently here.
		if (Build.VERSION.SDK_INT == 17 || Build.VERSION.SDK_INT == 18)
		{
			if (cpuAbi.contains("x86"))
			{
				key = "Grandroid_Load_Fail_42_43_Intel";
			}
			else
			{
				key = "Grandroid_Load_Fail_42_43_Other";
			}
			showMessageText("", translate(key));
		}
	}
	//endregion

	//region: Access Code
	private void showAccessDenied()
	{
		String message = getAccessSettings().getTranslations().getEntry("Access_Permission_Denied").getText(getLanguage().getCode());
		String deviceId = getGroupedDeviceId();

		// The translated text holds a %device-id% placeholder that is filled with the grouped
		// first device id so the user can quote it.
		message = message.replaceAll("%device-id%", deviceId);
		showMessage(message);
	}

	private String getGroupedDeviceId()
	{
		List<String> deviceIds = getAccessState().getDeviceIds();
		// Only the first device id is shown, grouped by StringUtils with a group size of 2; with
		// no ids the placeholder becomes an empty string.
		return (deviceIds != null && !deviceIds.isEmpty()) ? StringUtils.formatGroups(deviceIds.get(0), 2) : "";
	}

	/**
	 * Empty codes and devices without ids are rejected; otherwise the code matches when it equals
	 * the encoded form of any device id.
	 */
	private boolean isAccessCodeValid(String code)
	{
		boolean result = false;
		AccessState accessState = getAccessState();

		if(StringUtils.isNotEmpty(code))
		{
			if (accessState.hasDeviceIds())
			{
				for (String deviceId : accessState.getDeviceIds())
				{
					String validCode = encodeAccessCode(deviceId);
					// Spaces are stripped first, so a code entered in groups such as "21 0"
					// matches "210".
					result = code.replace(" ", "").equals(validCode);
					if (result)
					{
						break;
					}
				}
			}
		}

		return result;
	}

	protected String encodeAccessCode(String deviceId)
	{
		// Trimming makes device ids with surrounding whitespace encode the same as without.
		String input = deviceId.trim();
		AccessSettings accessSettings = getAccessSettings();
		if(!accessSettings.hasHashKey())
		{
			// When no hash key is configured a fixed one is stored in the settings, so later calls
			// reuse it.
			accessSettings.setHashKey("YOUR_ACCESS_CODE_KEY");
		}

		String algorithm = accessSettings.getConfig().getValue("access-code-algorithm");
		String output;
        // Algorithm "A" gives the plain code; any other value gives the shuffled B code built on
        // top of A.
        if(algorithm.equals("A"))
        {
            output = computeCodeA(input, accessSettings);
        }
        else
        {
            output = computeCodeB(input, accessSettings);
        }

		return output;
	}

	/**
	 * Turns the hash into digits, cuts them to the configured length, then shifts every digit by
	 * the code point of the hash's first character.
	 */
	private String computeCodeA(String input, AccessSettings accessSettings)
	{
		String key = accessSettings.getHashKey();
		int len = accessSettings.getCodeLength();

		Hasher hasher = new Hasher(key);
		String result = hasher.hash(input);

		StringBuilder sb = new StringBuilder();
		int ltc = 0;
		// Walks the hash backwards; for a hash "ABC" the code points 67, 66, 65 give digits "765",
		// and ltc ends as the first character's code point, 65.
		for(int i = result.length() - 1; i >= 0; i--)
		{
			sb.append(Integer.toString(result.codePointAt(i) % 10));
			ltc = result.codePointAt(i);
		}
		result = sb.toString();
		// Padded and then cut to exactly the configured code length, so longer digit strings are
		// truncated from the end.
		result = StringUtils.padToLength(result, len);
		result = result.substring(0, len);

		sb.setLength(0);
		for(int i = 0; i < result.length(); i++)
		{
			// Each digit is shifted modulo 10; continuing the example with length 3, "765" plus 65
			// gives 72, 71, 70 and so the code "210".
			sb.append(Integer.toString((Integer.parseInt(result.substring(i, i+1)) + ltc) % 10));
		}
		return sb.toString();
	}

	private String computeCodeB(String input, AccessSettings accessSettings)
	{
		String codeA = computeCodeA(input, accessSettings);
		StringBuilder sb = new StringBuilder();

		// Codes of length 4 or less are returned as code A; the shuffle below needs at least 5
		// digits for its substring bounds.
		if(accessSettings.getCodeLength() > 4)
		{
			// Rearranges digits while keeping the length; for "123456" the order is last,
			// third-from-last, the middle run, second, second-from-last, first, giving "643251".
			sb.append(codeA.charAt(codeA.length() - 1));
			sb.append(codeA.charAt(codeA.length() - 3));
			sb.append(codeA.substring(2, codeA.length() - 3));
			sb.append(codeA.charAt(1));
			sb.append(codeA.charAt(codeA.length() - 2));
			sb.append(codeA.charAt(0));
			codeA = sb.toString();

			// mtc is the product of the first two rearranged digits, 6 * 4 = 24 in the example.
			int mtc = Integer.parseInt(codeA.substring(0, 1)) * Integer.parseInt(codeA.substring(1, 2));
			sb.setLength(0);
			for(int i = 0; i < codeA.length(); i++)
			{
				// Each digit gets mtc plus its index modulo 10; "643251" becomes 30, 29, 29, 29,
				// 33, 30, so the final code is "099930".
				sb.append(Integer.toString((Integer.parseInt(codeA.substring(i, i+1)) + mtc + i) % 10));
			}
		}
		else
		{
			sb.append(codeA);
		}

		return sb.toString();
	}

	private void saveAccessCode(String code)
	{
		SharedPreferences preferences = getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		// The accepted code is stored so checkAccess can validate it again on later launches
		// without prompting.
		editor.putString("access-code", code);
		editor.apply();
	}

	private String getSavedAccessCode()
	{
		SharedPreferences preferences = getPreferences();
		return preferences.getString("access-code", "");
	}

	private AccessState getAccessState()
	{
		return getAppState().getAccessState();
	}
	//endregion

	protected void onMenuEntrySelected(MenuEntry menuEntry)
	{
		switch(menuEntry.getType())
		{
			case APP_RATING:
				openPlayStore();
				break;
			case FACEBOOK:
				openFacebookLink(menuEntry);
				break;
			default:
				LanguageSettings languageSettings = this.getLanguage();
				String language = languageSettings.getCode();
				String link = menuEntry.getLink(language);
				Log.i("MenuItem", "Link: " + link);
				// Scheme checks are case-insensitive, while the original link is passed on
				// unchanged.
				String lowerLink = link.toLowerCase();
				if(lowerLink.startsWith("tel:"))
				{
					// Phone links open the dialer with the number filled in instead of calling
					// directly.
					tryLaunchIntent(link, Intent.ACTION_DIAL);
				}
				else
				{
					if(!lowerLink.contains(":"))
					{
						link = "http://" + link;
					}
					openLink(link);
				}
				break;
		}
	}

	private void openFacebookLink(MenuEntry menuEntry)
	{
		LanguageSettings languageSettings = this.getLanguage();
		String language = languageSettings.getCode();

		String link = menuEntry.getLink(language);
		String name = menuEntry.getPageId(language);
		// Without a page id, or when no app handles the page deep link, the entry's regular link
		// is opened instead.
		if(!StringUtils.isNotEmpty(name) || !openLink("fb://page/" + name))
		{
			openLink(link);
		}
	}

	protected LanguageSettings getLanguage()
	{
		AppCore appCore = getAppCore();
		return (appCore != null) ? appCore.getLanguageSettings() : null;
	}

	protected Platform getPlatform()
	{
		return Platform.INSTANCE;
	}

	private void resetFragments()
	{
		// A new loading dialog is created because the access screens dismissed the previous one.
		initDialog();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Calculator");
		if(fragment != null)
		{
			transaction.remove(fragment);
		}

		fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Users-Register");
		if(fragment != null)
		{
			transaction.remove(fragment);
		}

		// Calculator and registration screens are removed together in one commit; state loss is
		// allowed because this can run from a delayed callback.
		transaction.commitAllowingStateLoss();
		unlockDrawer();

		// Drawer access is restored before subclasses are told access is ready.
		onAccessReady();
	}

	protected void onAccessReady()
	{
	}

	private void showAccessCodeInput()
	{
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Users-Input-Access-Code");
		if(fragment != null)
		{
			transaction.remove(fragment);
		}

		// Passes the status bar height so the dialog can lay itself out below it.
		AccessCodeFragment page = AccessCodeFragment.newInstance(getStatusBarHeight());
		page.setListener(new AccessCodeFragment.Listener()
		{
			@Override
			public boolean isCodeValid(String text)
			{
				return isAccessCodeValid(text);
			}

			@Override
			public String getDeviceId()
			{
				String deviceId = "";
				List<String> deviceIds = getAccessState().getDeviceIds();
				if(deviceIds != null && !deviceIds.isEmpty())
				{
					deviceId = deviceIds.get(0);
				}
				return deviceId;
			}

			@Override
			public void onCodeAccepted(String text)
			{
				// Saving the code means the next checkAccess accepts it without showing this
				// dialog again.
				saveAccessCode(text);
				onAccessReady();
			}

			@Override
			public void onCancel()
			{
				// Cancelling code entry closes the activity, since the app cannot be used without
				// access.
				finish();
			}
		});
		page.show(transaction, "Fragment-Users-Input-Access-Code");
	}

	protected void onTextAction(String text)
	{
	}

	//region: Calculator

	private void showCalculator()
	{
		// The calculator screen is added over the content, which must already exist, and any
		// earlier calculator is removed first.
		ensureContentView();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("Fragment-Calculator");
		if(fragment != null)
		{
			transaction.remove(fragment);
		}
		dismissDialog();

		CalculatorFragment page = CalculatorFragment.newInstance();
		page.setListener(this);
		transaction.add(getContainerId(), page, "Fragment-Calculator");
		transaction.commitAllowingStateLoss();
		setTransactionId(5);

		onContentReady();
		// The drawer stays locked until resetFragments unlocks it.
		lockDrawer();
	}

	//endregion

	//region: Pin Interface

	@Override
	public void onPinEntered(int mode)
	{
		// Mode 1 leads to adding a user and mode 2 to the user list; other modes do nothing.
		if(mode == 1)
		{
			showAddUser();
		}
		else if(mode == 2)
		{
			showUserList();
		}
	}

	private void showMessage(String message)
	{
		AlertCallback callback = new AlertCallback()
		{
			@Override
			public void onClose()
			{
				// Closing this alert ends the activity, used for fatal access messages.
				finish();
			}
		};
		showAlert(getAppInfo().getAppName(), message, callback, false);
	}

	@Override
	public void onCancel()
	{
		finish();
	}


	//endregion

	@SuppressLint("SimpleDateFormat")
	protected void checkTrial()
	{
		AppCore appCore = getAppCore();
		TimeLimit timeLimit = (appCore != null) ? appCore.getTimeLimit() : null;
		// Trials apply only when AppCore defines an enabled time limit.
		if(timeLimit == null || !timeLimit.isEnabled())
			return;

		Calendar startDate = Calendar.getInstance();
		// Calendar.HOUR is the 12-hour field, so setting it to 0 resets only within the current
		// half of the day.
		startDate.set(Calendar.HOUR, 0);

		SharedPreferences preferences = getPreferences();
		String date = preferences.getString("start-date", "");
		SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The first run stores today's date as yyyy-MM-dd; later runs parse it back, and an
		// unparseable value leaves the start date as now.
		if(StringUtils.isNotEmpty(date))
		{
			try
			{
				startDate.setTime(simpleFormat.parse(date));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("start-date", simpleFormat.format(startDate.getTime()));
			editor.apply();
		}

		Calendar currentDate = Calendar.getInstance();
		currentDate.set(Calendar.HOUR, 0);

		if(timeLimit.isExpired(startDate, currentDate))
		{
			// Requires a subclass getPresenter that does not return null, since the base returns
			// null.
			getPresenter().stop();
			AlertCallback callback = new AlertCallback()
			{
				@Override
				public void onClose()
				{
					// Strict limits close the app when the expiry message is dismissed; lenient
					// ones only inform.
					if (getAppCore().getTimeLimit().isStrict())
					{
						finish();
					}
				}
			};

			// The expiry message is shown once per AppCore; after that a strict limit closes
			// immediately and a lenient one is silent.
			if (!appCore.isTimeLimitShown())
			{
				appCore.setTimeLimitShown(true);
				showAlert("", timeLimit.getMessage(), callback, false);
			}
			else if(timeLimit.isStrict())
			{
				finish();
			}

		}
	}

	protected AccessSettings getAccessSettings()
	{
		return getAppCore().getAccessSettings();
	}

	protected void checkAccess(AccessCallback callback)
	{
		// Saved before any early branch so a later permission result can reuse it.
		resultCallback  = callback;
		AppCore appCore = getAppCore();
		boolean authorized = false;
		if(appCore != null)
		{
			AccessSettings accessSettings = appCore.getAccessSettings();
			AccessMode mode = accessSettings.getAccessMode();
			AccessState accessState = getAccessState();
			PermissionHelper permissionChecker = createPermissionChecker();

			// When a device id is needed but the runtime permission is missing, an explanation is
			// shown and the request is made on close; the callback is not called on this path, and
			// the result arrives through onRequestPermissionsResult.
			if (accessSettings.requiresDeviceId() && accessState.isPermissionNeeded() && !accessState.hasPermission(permissionChecker))
			{
				AlertCallback alertCallback = new AlertCallback()
				{
					@Override
					public void onClose()
					{
						AccessState accessState = getAccessState();
						PermissionHelper permissionChecker = createPermissionChecker();
						accessState.requestPermission(permissionChecker);
					}
				};

				String message = accessSettings.getTranslations().translate("Access_Explain_Permission");
				showAlert(getAppInfo().getAppName(), message, alertCallback, false);
			}
			else
			{
				switch (mode)
				{
					case ANY_DEVICE:
						// Any device is accepted without checks.
						authorized = true;
						break;
					case RESTRICTED_DEVICES:
						authorized = authorizeDevice(accessSettings);
						if (!authorized)
						{
							showAccessDenied();
						}
						break;
					case CODE_REQUIRED:
						// Listed devices pass directly; otherwise a saved code is checked, and
						// only then is the code dialog shown, which reports later through
						// onAccessReady.
						authorized = isCodeAuthorized();
						if (!authorized)
						{
							if (!accessState.hasDeviceIds())
							{
								showMessage("Device ID not found");
							}
							else
							{
								String code = getSavedAccessCode();
								if (isAccessCodeValid(code))
								{
									authorized = true;
								}
								else
								{
									showAccessCodeInput();
								}
							}
						}
						break;
					case REGISTER:
						authorized = isRegistered();
						if (!authorized)
						{
							showRegister();
						}
						break;
					case CALCULATOR:
						// Calculator mode leaves authorized false, so the callback is told false
						// while the calculator screen is shown.
						showCalculator();
						break;
					default:
						break;
				}

				// Called for every mode once the permission check has passed, including when a
				// dialog or screen is still pending, with the result known so far.
				if (callback != null)
				{
					callback.onAccessChecked(authorized);
				}
			}
		}
	}

	private PermissionHelper createPermissionChecker()
	{
		return new PermissionHelper(this);
	}

	//region: SettingsListener Interface
	@Override
	public void onSettingsChanged()
	{
		onResumeContent();
	}

	@Override
	public void onLanguageChanged(String language)
	{
		AccessSettings accessSettings = getAccessSettings();
		// Only a language value equal to the access settings' code triggers the reset.
		if(accessSettings != null && accessSettings.getCode().equals(language))
		{
			Handler handler = new Handler();
			Runnable runnable = new Runnable()
			{
				@Override
				public void run()
				{
					resetFragments();
				}
			};
			// The reset is delayed 400 ms and posted on the current thread's looper so the
			// language change finishes before fragments are removed.
			handler.postDelayed(runnable, 400);
		}
	}

	//endregion

}
