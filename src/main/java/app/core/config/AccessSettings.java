/*
 * Reads access rules from one JSON object: the mode, the allowed devices, the code and its length,
 * and a hash key that starts from the config and can be replaced at run time. Only the hash key is
 * cached, so every other getter reads the JSON again.
 */
package app.core.config;

import org.json.JSONObject;

public class AccessSettings
{
	private final JSONObject json;
	private final Translations translations;
	private String hashKey;

	public AccessSettings(JSONObject json, Translations translations)
	{
		this.json = json;
		this.translations = translations;
		hashKey = json.optString("hash-key");
	}

	public AccessMode getAccessMode()
	{
		// A missing mode means ANY_DEVICE; an unknown string makes valueOf throw
		// IllegalArgumentException.
		return AccessMode.valueOf(json.optString("mode", "ANY_DEVICE"));
	}

	public DeviceList getDevices()
	{
		return new DeviceList(json.optJSONArray("devices"));
	}

	public boolean hasHashKey()
	{
		return !hashKey.isEmpty();
	}

	public String getHashKey()
	{
		return hashKey;
	}

	public void setHashKey(String hashKey)
	{
		this.hashKey = hashKey;
	}

	public ConfigValues getConfig()
	{
		return new ConfigValues(json);
	}

	public int getCodeLength()
	{
		return json.optInt("code-length", 6);
	}

	public Translations getTranslations()
	{
		return translations;
	}

	public boolean requiresDeviceId()
	{
		AccessMode mode = getAccessMode();
		return mode == AccessMode.RESTRICTED_DEVICES || mode == AccessMode.CODE_REQUIRED;
	}

	public String getCode()
	{
		return json.optString("code");
	}
}
