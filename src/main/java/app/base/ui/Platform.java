/*
 * Singleton holding platform checks: loading a selector's font from the app's assets, and probing
 * whether a WebView can be created. initialize builds and destroys a throwaway WebView. A
 * RuntimeException there means no page view is available, and the update flag is then left
 * untouched.
 */
package app.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.webkit.WebView;

import app.core.AppInfo;
import app.core.utils.StringUtils;

public enum Platform
{
	INSTANCE;

	// The font-family of a selector, loaded from assets/fonts; null when it has none
	public Typeface getTypeface(AppInfo appInfo, String selectorId, Context context)
	{
		String family = appInfo.getAppCore().getStyleProperty(selectorId, "font-family");
		// A family "Serif" maps to "fonts/Serif.ttf"; an empty or missing value yields null.
		return StringUtils.isNotEmpty(family) ? Typeface.createFromAsset(context.getAssets(), "fonts/" + family + ".ttf") : null;
	}

	// Whether this device can create the page view; marks the update checked when it can
	public boolean initialize(Activity activity, AppInfo appInfo)
	{
		try
		{
			new WebView(activity).destroy();
		}
		catch(RuntimeException e)
		{
			return false;
		}
		appInfo.getAppCore().setUpdateChecked(true);
		return true;
	}
}
