/*
 * Thin wrapper over one SharedPreferences instance: reads return the stored value or the given
 * default, and each write opens its own editor and saves with apply(), so the change is visible in
 * memory at once and written to disk asynchronously.
 */
package app.core;

import android.content.SharedPreferences;

public class LocalSettings
{
	private final SharedPreferences preferences;

	public LocalSettings(SharedPreferences preferences)
	{
		this.preferences = preferences;
	}

	public boolean getBoolean(String key, boolean def)
	{
		return preferences.getBoolean(key, def);
	}

	public String getString(String key, String def)
	{
		return preferences.getString(key, def);
	}

	public void putBoolean(String key, boolean value)
	{
		preferences.edit().putBoolean(key, value).apply();
	}

	public void putInt(String key, int value)
	{
		preferences.edit().putInt(key, value).apply();
	}

	public void putString(String key, String value)
	{
		preferences.edit().putString(key, value).apply();
	}

	public void remove(String key)
	{
		preferences.edit().remove(key).apply();
	}
}
