/*
 * Wraps the parsed app configuration and its core object, and exposes the package id, the app name
 * and the setting entries.
 */
package app.core;

import app.core.config.settings.SettingEntry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppInfo
{
	private final JSONObject config;
	private final AppCore core;
	private final List<SettingEntry> settings = new ArrayList<>();

	public AppInfo(JSONObject config, AppCore core)
	{
		this.config = config;
		this.core = core;
		// The setting list is built once, in array order; a missing "settings" array leaves it
		// empty.
		JSONArray a = config.optJSONArray("settings");
		for (int i = 0; a != null && i < a.length(); i++)
		{
			settings.add(new SettingEntry(a.optJSONObject(i)));
		}
	}

	public AppCore getAppCore()
	{
		return core;
	}

	public List<SettingEntry> getSettingEntries()
	{
		return settings;
	}

	public String getPackageId()
	{
		return config.optString("package-id");
	}

	public String getAppName()
	{
		return config.optString("app-name");
	}
}
