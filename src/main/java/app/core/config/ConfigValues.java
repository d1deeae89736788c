/*
 * String lookup into a JSON object; both getters return the same value, with an empty string for a
 * missing key.
 */
package app.core.config;

import org.json.JSONObject;

public class ConfigValues
{
	private final JSONObject json;

	public ConfigValues(JSONObject json)
	{
		this.json = json;
	}

	public String getValue(String key)
	{
		return json.optString(key);
	}

	public String getString(String key)
	{
		return json.optString(key);
	}
}
