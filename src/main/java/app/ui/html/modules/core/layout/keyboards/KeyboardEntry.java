/*
 * One keyboard from the config, with its selection stored locally under its own key; the config's
 * "selected" value applies only until toggle writes a stored value.
 */
package app.ui.html.modules.core.layout.keyboards;

import app.core.LocalSettings;

import org.json.JSONObject;

public class KeyboardEntry {
	private final JSONObject json;
	private final String key;
	private final LocalSettings settings;

	public KeyboardEntry(JSONObject json, String key, LocalSettings settings) {
		this.json = json;
		this.key = key;
		this.settings = settings;
	}

	public String getName() {
		return json.optString("name");
	}

	public boolean isSelected() {
		return settings.getBoolean(key, json.optBoolean("selected"));
	}

	public void toggle() {
		settings.putBoolean(key, !isSelected());
	}
}
