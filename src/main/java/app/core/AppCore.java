/*
 * Central app configuration built from one JSON object and the stored preferences. The constructor
 * wires the parts in order: local settings first, then language settings on top of them, then
 * translations, which are also installed in the shared Translator, then access settings and the
 * menu. Style, update and time-limit data are read from the JSON on each call, while the
 * update-checked and time-limit-shown flags live only in memory.
 */
package app.core;

import android.content.SharedPreferences;

import app.core.config.AccessSettings;
import app.core.config.TextDirection;
import app.core.config.TimeLimit;
import app.core.config.Translations;
import app.core.config.UpdateSettings;
import app.core.config.menu.MenuEntry;
import app.core.language.LanguageSettings;
import app.core.utils.Translator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppCore
{
	private final JSONObject config;
	private final LocalSettings localSettings;
	private final LanguageSettings languageSettings;
	private final AccessSettings accessSettings;
	private final List<MenuEntry> menuEntries = new ArrayList<>();
	private boolean updateChecked;
	private boolean timeLimitShown;

	public AppCore(JSONObject config, SharedPreferences preferences)
	{
		this.config = config;
		localSettings = new LocalSettings(preferences);
		languageSettings = new LanguageSettings(config, localSettings);
		String language = config.optString("language");
		Translations translations = new Translations(config.optJSONObject("translations"), language, languageSettings);
		// Installs the translations globally, so the most recently built AppCore's translations
		// are the ones used.
		Translator.INSTANCE.setTranslations(translations);
		accessSettings = new AccessSettings(config.optJSONObject("access"), translations);
		JSONArray a = config.optJSONArray("menu");
		// A missing menu array leaves the list empty.
		for (int i = 0; a != null && i < a.length(); i++)
		{
			menuEntries.add(new MenuEntry(a.optJSONObject(i), language));
		}
	}

	public LocalSettings getLocalSettings()
	{
		return localSettings;
	}

	public TextDirection getTextDirection()
	{
		// The stored string must match a TextDirection constant name exactly, or valueOf throws;
		// when it is absent, the default is left-to-right.
		return TextDirection.valueOf(config.optString("text-direction", "LEFT_TO_RIGHT"));
	}

	public LanguageSettings getLanguageSettings()
	{
		return languageSettings;
	}

	public String getStyleProperty(String selector, String property)
	{
		// Requires a "styles" object in the config; an unknown selector or a missing property
		// gives null.
		JSONObject style = config.optJSONObject("styles").optJSONObject(selector);
		return (style != null) ? style.optString(property, null) : null;
	}

	public List<MenuEntry> getMenuEntries()
	{
		return menuEntries;
	}

	public AccessSettings getAccessSettings()
	{
		return accessSettings;
	}

	public boolean isUpdateChecked()
	{
		return updateChecked;
	}

	public void setUpdateChecked(boolean updateChecked)
	{
		this.updateChecked = updateChecked;
	}

	public UpdateSettings getUpdateSettings()
	{
		// Returns a new object on each call, built from the current "update" section.
		return new UpdateSettings(config.optJSONObject("update"));
	}

	public TimeLimit getTimeLimit()
	{
		return new TimeLimit(config.optJSONObject("time-limit"));
	}

	public boolean isTimeLimitShown()
	{
		return timeLimitShown;
	}

	public void setTimeLimitShown(boolean timeLimitShown)
	{
		this.timeLimitShown = timeLimitShown;
	}
}
