/*
 * Describes one user setting from JSON: its key, type, default value and the parallel lists of
 * values and labels. The title goes through the global Translator, so it follows the interface
 * language at the time of each call.
 */
package app.core.config.settings;

import app.core.utils.Translator;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SettingEntry
{
	private final JSONObject json;

	public SettingEntry(JSONObject json)
	{
		this.json = json;
	}

	public String getKey()
	{
		return json.optString("key");
	}

	public String getTitle()
	{
		return Translator.INSTANCE.translate(json.optString("title"));
	}

	public SettingType getType()
	{
		// There is no default type: a missing "type" gives an empty string, which valueOf rejects
		// with IllegalArgumentException.
		return SettingType.valueOf(json.optString("type"));
	}

	public List<String> getValues()
	{
		return list("values");
	}

	public List<String> getLabels()
	{
		return list("labels");
	}

	public String getDefaultValue()
	{
		return json.optString("default");
	}

	private List<String> list(String key)
	{
		List<String> result = new ArrayList<>();
		JSONArray a = json.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++)
		{
			result.add(a.optString(i));
		}
		return result;
	}
}
