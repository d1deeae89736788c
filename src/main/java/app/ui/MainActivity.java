/*
 * Main screen: reads config.json once, builds the core, app info and keyboard service, and wires a
 * WebView presenter and a navigation drawer. Pages are rendered to HTML strings and shown through
 * the presenter; PageClient intercepts the links clicked in them. currentPage keeps the last page,
 * so resumes and content updates redraw it with fresh settings. Access is checked only on the
 * first resume, and the home page appears only once it is granted.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import app.R;
import app.base.ui.BaseDrawerActivity;
import app.base.ui.Presenter;
import app.base.ui.fragments.SettingsFragment;
import app.core.AppInfo;
import app.core.ConfigReader;
import app.drawable.DrawableIds;
import app.ui.html.modules.core.AppCore;
import app.ui.html.modules.core.layout.keyboards.KeyboardEntry;
import app.ui.html.modules.core.layout.keyboards.KeyboardList;
import app.ui.html.modules.core.page.PageContext;
import app.ui.html.modules.keyboard.KeyboardService;
import app.ui.html.pages.KeyboardPages;
import app.ui.html.renderer.RendererFactory;

import org.json.JSONObject;

import java.io.IOException;

public class MainActivity extends BaseDrawerActivity
{
	/**
	 * Translation keys for the fixed drawer items; each index is both the item id and its order,
	 * and it lines up with MENU_ICONS.
	 */
	private static final String[] MENU_TITLES = { "Menu_Home", "Menu_Setup", "Menu_Settings", "Menu_Share", "Menu_Users", "Menu_Add_User", "Menu_About" };
	private static final int[] MENU_ICONS = { DrawableIds.ic_home_white_24dp, DrawableIds.ic_keyboard_black_24, DrawableIds.ic_settings_black_24dp,
			DrawableIds.ic_share_black_24dp, DrawableIds.ic_group_black_24dp, DrawableIds.ic_person_add_black_24dp, DrawableIds.ic_info_black_24dp };
	private static final int MENU_ENTRY_GROUP = 1;

	private View contentView;
	private Presenter presenter;
	private KeyboardService keyboard;
	private RendererFactory rendererFactory;
	private String currentPage;
	/**
	 * Set on the first resume, so the update and access checks run once per activity instance.
	 */
	private boolean accessChecked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// The same JSON feeds the core, the app info and the keyboard list, whose selections
			// are stored through the core's local settings.
			JSONObject config = readConfiguration();
			AppCore appCore = new AppCore(config, getPreferences());
			setAppInfo(new AppInfo(config, appCore));
			keyboard = new KeyboardService(getAppInfo(), new KeyboardList(config.optJSONArray("keyboards"), appCore.getLocalSettings()));
		}
		catch(IOException e)
		{
			throw new IllegalStateException("The configuration can't be read", e);
		}
		getAppState().setAppInfo(getAppInfo());
		rendererFactory = new RendererFactory();
		rendererFactory.setKeyboard(keyboard);

		ensureContentView();
		WebView webView = findViewById(R.id.web_view);
		webView.setWebViewClient(new PageClient());
		presenter = new Presenter(webView);

		bindDrawerViews(R.id.drawer_layout, R.id.nav_view);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Menu menu = getNavigationView().getMenu();
		// Items get empty titles and ids equal to their index; updateMenuTitles fills the titles,
		// so the first build and later language changes take the same path.
		for(int i = 0; i < MENU_TITLES.length; i++)
		{
			menu.add(0, i, i, "").setIcon(MENU_ICONS[i]);
		}
		updateMenuTitles();
		getNavigationView().setNavigationItemSelectedListener(item ->
		{
			onDrawerItemSelected(item.getItemId());
			return true;
		});
		setHeaderImage(R.id.nav_header_image, DrawableIds.nav_drawer);
		applyStatusBarColor();
		applyDisplaySettings();
	}

	// The checks run at every resume once an activity can show their messages; access at the first
	@Override
	protected void onResume()
	{
		super.onResume();
		checkTrial();
		if(accessChecked)
		{
			onResumeContent();
			return;
		}
		// Set before the check starts, so any resume that follows, even before the callback runs,
		// goes to onResumeContent instead of checking again.
		accessChecked = true;
		checkAppUpdate();
		checkAccess(authorized ->
		{
			if(authorized)
			{
				onAccessReady();
			}
		});
	}

	// The app's configuration: the one file in assets
	protected JSONObject readConfiguration() throws IOException
	{
		return ConfigReader.read(getAssets().open("config.json"));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		getDrawerToggle().syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return getDrawerToggle().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	public View createContentView()
	{
		if(contentView == null)
		{
			contentView = getLayoutInflater().inflate(R.layout.activity_main, null);
		}
		return contentView;
	}

	@Override
	protected int getContainerId()
	{
		return R.id.content_frame;
	}

	@Override
	protected SharedPreferences getPreferences()
	{
		return getSharedPreferences("settings", MODE_PRIVATE);
	}

	@Override
	protected Presenter getPresenter()
	{
		return presenter;
	}

	@Override
	protected void onAccessReady()
	{
		dismissDialog();
		getSupportActionBar().show();
		showPage("home");
	}

	@Override
	protected void onContentUpdated()
	{
		// Titles are rebuilt first, so a new interface language reaches the drawer before the page
		// is redrawn.
		updateMenuTitles();
		onResumeContent();
	}

	@Override
	protected void onResumeContent()
	{
		applyDisplaySettings();
		if(currentPage != null)
		{
			showPage(currentPage);
		}
	}

	private void applyDisplaySettings()
	{
		applyLayoutDirection();
		applyDrawerColors();
		applyKeepScreenOn();
	}

	private void updateMenuTitles()
	{
		Menu menu = getNavigationView().getMenu();
		for(int i = 0; i < MENU_TITLES.length; i++)
		{
			setMenuItemTitle(menu.findItem(i), MENU_TITLES[i], null);
		}
		// Clearing the group first keeps the configurable entries from being added twice across
		// repeated updates.
		menu.removeGroup(MENU_ENTRY_GROUP);
		populateMenu(menu, MENU_ENTRY_GROUP);
	}

	private void onDrawerItemSelected(int id)
	{
		closeDrawer();
		// Ids 0, 1 and 6 are WebView pages, so fragments on the back stack are popped first to
		// uncover it; 2 to 5 open other screens; any other id is the configurable entry at index
		// id - 1000, so 1002 selects entry 2.
		switch(id)
		{
			case 0:
			case 1:
			case 6:
				getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				showPage((id == 0) ? "home" : (id == 1) ? "setup-keyboard" : "about");
				break;
			case 2:
				replaceFragment(new SettingsFragment(), "Fragment-Settings");
				break;
			case 3:
				showShareFragment();
				break;
			case 4:
				showPinSetup();
				break;
			case 5:
				showPinForAccess();
				break;
			default:
				onMenuEntrySelected(getAppInfo().getAppCore().getMenuEntries().get(id - 1000));
				break;
		}
	}

	private void showPage(String page)
	{
		currentPage = page;
		// Built fresh on every call, so each page uses the current language and keyboard state.
		KeyboardPages pages = new KeyboardPages(keyboard, new PageContext("file:///android_asset", getAssets(), getLanguage(), rendererFactory));
		String html;
		switch(page)
		{
			case "setup-keyboard":
				html = pages.setupPage(isKeyboardSelected(), isInputMethodEnabled(), isDefaultInputMethod());
				break;
			case "choose-keyboards":
				html = pages.chooserPage();
				break;
			case "about":
				html = pages.aboutPage("about.txt");
				break;
			default:
				html = pages.homePage();
				break;
		}
		presenter.show(html);
	}

	private boolean isKeyboardSelected()
	{
		for(KeyboardEntry entry : keyboard.getKeyboardList().getEntries())
		{
			if(entry.isSelected())
			{
				return true;
			}
		}
		return false;
	}

	private boolean isInputMethodEnabled()
	{
		InputMethodManager manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		for(InputMethodInfo info : manager.getEnabledInputMethodList())
		{
			if(info.getPackageName().equals(getPackageName()))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isDefaultInputMethod()
	{
		// The default input method id has the form package/class, so this prefix matches only this
		// package's services.
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		return id != null && id.startsWith(getPackageName() + "/");
	}

	// Page links: a relative name that the page navigates to
	private class PageClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			// Only the last path segment matters: a URL ending in /I-2 toggles keyboard entry 2
			// and redraws the chooser.
			String link = url.substring(url.lastIndexOf('/') + 1);
			if(link.startsWith("I-"))
			{
				// The number is the entry's index in the keyboard list, the same index that formed
				// its "keyboard-" settings key.
				keyboard.getKeyboardList().getEntries().get(Integer.parseInt(link.substring(2))).toggle();
				showPage("choose-keyboards");
			}
			else if(link.equals("enable-keyboard"))
			{
				startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
			}
			else if(link.equals("change-keyboard"))
			{
				((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
			}
			else
			{
				showPage(link);
			}
			// Returning true stops the WebView from loading the URL itself, so every link is
			// handled here.
			return true;
		}
	}
}
