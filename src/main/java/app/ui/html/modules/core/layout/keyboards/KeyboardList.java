/*
 * Builds one entry per element of the "keyboards" array, keyed "keyboard-" plus the array index,
 * so reordering the config array moves stored selections to other keyboards.
 */
package app.ui.html.modules.core.layout.keyboards;

import app.core.LocalSettings;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class KeyboardList {
	private final List<KeyboardEntry> entries = new ArrayList<>();

	public KeyboardList(JSONArray keyboards, LocalSettings settings) {
		for (int i = 0; i < keyboards.length(); i++) {
			entries.add(new KeyboardEntry(keyboards.optJSONObject(i), "keyboard-" + i, settings));
		}
	}

	public List<KeyboardEntry> getEntries() {
		return entries;
	}
}
