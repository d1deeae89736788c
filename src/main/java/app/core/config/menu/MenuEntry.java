/*
 * Wraps one menu entry's JSON: title, link and page id may each be a plain string or a
 * per-language object resolved through Translation, icons come as an ImageSet, and the type
 * defaults to LINK.
 */
package app.core.config.menu;

import app.core.config.ImageSet;
import app.core.config.Translation;

import org.json.JSONObject;

public class MenuEntry
{
	private final JSONObject json;
	private final String defaultLanguage;

	public MenuEntry(JSONObject json, String defaultLanguage)
	{
		this.json = json;
		this.defaultLanguage = defaultLanguage;
	}

	// A value is one string or an object of texts by language.
	private String value(String key, String language)
	{
		JSONObject texts = json.optJSONObject(key);
		return (texts != null) ? new Translation(texts, defaultLanguage).getText(language) : json.optString(key);
	}

	public String getTitle(String language)
	{
		return value("title", language);
	}

	/**
	 * This only checks that the key exists, not that its value is an array.
	 */
	public boolean hasIcon()
	{
		return json.has("icons");
	}

	public ImageSet getIcons()
	{
		return new ImageSet(json.optJSONArray("icons"));
	}

	public MenuEntryType getType()
	{
		// An unknown type string makes valueOf throw IllegalArgumentException.
		return MenuEntryType.valueOf(json.optString("type", "LINK"));
	}

	public String getLink(String language)
	{
		return value("link", language);
	}

	public String getPageId(String language)
	{
		return value("page-id", language);
	}
}
