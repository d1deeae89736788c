/*
 * One text in several languages; getText falls back to the default language's text, and to an
 * empty string if that is missing too.
 */
package app.core.config;

import org.json.JSONObject;

public class Translation
{
	private final JSONObject texts;
	private final String defaultLanguage;

	public Translation(JSONObject texts, String defaultLanguage)
	{
		this.texts = texts;
		this.defaultLanguage = defaultLanguage;
	}

	public String getText(String language)
	{
		return texts.optString(language, texts.optString(defaultLanguage));
	}
}
