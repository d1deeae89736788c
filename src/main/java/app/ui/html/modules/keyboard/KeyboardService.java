/*
 * Hands keyboard pages the app name and app core from the app info, plus the keyboard list fixed
 * at construction; getCore casts the core to AppCore, so a core of any other type throws
 * ClassCastException.
 */
package app.ui.html.modules.keyboard;

import app.core.AppInfo;
import app.ui.html.modules.core.AppCore;
import app.ui.html.modules.core.layout.keyboards.KeyboardList;

public class KeyboardService {
	private final AppInfo appInfo;
	private final KeyboardList keyboardList;

	public KeyboardService(AppInfo appInfo, KeyboardList keyboardList) {
		this.appInfo = appInfo;
		this.keyboardList = keyboardList;
	}

	public AppCore getCore() {
		return (AppCore)appInfo.getAppCore();
	}

	public String getAppName() {
		return appInfo.getAppName();
	}

	public KeyboardList getKeyboardList() {
		return keyboardList;
	}
}
