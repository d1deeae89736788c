/*
 * Extends the core app object with display options read from the same config: the theme, which is
 * light unless set otherwise, style sheets parsed once from "style-sheets", a text scale from the
 * language settings, and a "properties" lookup.
 */
package app.ui.html.modules.core;

import android.content.SharedPreferences;

import app.core.config.ConfigValues;
import app.ui.html.modules.core.layout.styles.StyleSheet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppCore extends app.core.AppCore {
	private final JSONObject config;
	private final List<StyleSheet> styleSheets = new ArrayList<>();

	public AppCore(JSONObject config, SharedPreferences preferences) {
		super(config, preferences);
		this.config = config;
		JSONArray a = config.optJSONArray("style-sheets");
		for (int i = 0; a != null && i < a.length(); i++) {
			styleSheets.add(new StyleSheet(a.optJSONObject(i)));
		}
	}

	public boolean isDarkTheme() {
		return "dark".equals(getTheme());
	}

	public List<StyleSheet> getStyleSheets() {
		return styleSheets;
	}

	public String getTheme() {
		return config.optString("theme", "light");
	}

	public int getScale() {
		// The stored text-size percent, so 120 enlarges numeric style sizes by a fifth.
		return getLanguageSettings().getTextSizePercent();
	}

	public ConfigValues getProperties() {
		return new ConfigValues(config.optJSONObject("properties"));
	}
}
