/*
 * Resolves the interface language, its direction and the text size, preferring values stored
 * locally over the config.
 */
package app.core.language;

import app.core.LocalSettings;

import org.json.JSONObject;

public class LanguageSettings
{
	private final JSONObject config;
	private final LocalSettings localSettings;

	public LanguageSettings(JSONObject config, LocalSettings localSettings)
	{
		this.config = config;
		this.localSettings = localSettings;
	}

	public String getCode()
	{
		// With nothing stored and "language" set to "ar" in the config, the result is "ar".
		return localSettings.getString("interface-language", config.optString("language"));
	}

	public WritingSystem getWritingSystem()
	{
		// Right-to-left only when the "languages" object maps this code to exactly "rtl".
		return new WritingSystem("rtl".equals(config.optJSONObject("languages").optString(getCode())));
	}

	public int getTextSizePercent()
	{
		return Integer.parseInt(localSettings.getString("text-size", "100"));
	}
}
