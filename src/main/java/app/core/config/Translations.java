/*
 * Maps keys to Translation entries held in one JSON object, resolving the interface language from
 * LanguageSettings on every call.
 */
package app.core.config;

import app.core.language.LanguageSettings;

import org.json.JSONObject;

public class Translations
{
	private final JSONObject json;
	private final String defaultLanguage;
	private final LanguageSettings languageSettings;

	public Translations(JSONObject json, String defaultLanguage, LanguageSettings languageSettings)
	{
		this.json = json;
		this.defaultLanguage = defaultLanguage;
		this.languageSettings = languageSettings;
	}

	public Translation getEntry(String key)
	{
		JSONObject texts = json.optJSONObject(key);
		return (texts != null) ? new Translation(texts, defaultLanguage) : null;
	}

	/**
	 * A key with no entry comes back unchanged, so "Menu_Home" without an entry stays "Menu_Home".
	 */
	public String translate(String key)
	{
		Translation entry = getEntry(key);
		return (entry != null) ? entry.getText(languageSettings.getCode()) : key;
	}
}
