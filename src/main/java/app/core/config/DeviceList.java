/*
 * Looks up a device id case-insensitively in a JSON array of device objects and wraps the first
 * match's user name; it returns null when the array is missing or nothing matches.
 */
package app.core.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceList
{
	private final JSONArray devices;

	public DeviceList(JSONArray devices)
	{
		this.devices = devices;
	}

	public DeviceAuthorization find(String deviceId)
	{
		for (int i = 0; devices != null && i < devices.length(); i++)
		{
			JSONObject d = devices.optJSONObject(i);
			if (d.optString("id").equalsIgnoreCase(deviceId))
			{
				return new DeviceAuthorization(d.optString("user-name"));
			}
		}
		return null;
	}
}
