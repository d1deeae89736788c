/*
 * Wraps MainActivity for tests. readConfiguration overwrites each top-level key of the loaded
 * config with its value from the static changes and rethrows JSON errors as IOException.
 * checkAccess records the last access result in accessResult before passing it on, and accessCode
 * exposes encodeAccessCode.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;
import org.sil.app.android.common.components.AccessCallback;

import java.io.IOException;
import java.util.Iterator;

// The app's activity with top-level parts of the shipped configuration replaced, as a test sets them
public class ConfiguredActivity extends MainActivity
{
	static JSONObject changes = new JSONObject();
	Boolean accessResult;

	@Override
	protected void checkAccess(AccessCallback callback)
	{
		super.checkAccess(authorized ->
		{
			accessResult = authorized;
			callback.onAccessChecked(authorized);
		});
	}

	@Override
	protected JSONObject readConfiguration() throws IOException
	{
		JSONObject config = super.readConfiguration();
		try
		{
			for(Iterator<String> keys = changes.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				// Whole top-level values are replaced, not merged.
				config.put(key, changes.get(key));
			}
		}
		catch(JSONException e)
		{
			throw new IOException(e);
		}
		return config;
	}

	public String accessCode(String deviceId)
	{
		return encodeAccessCode(deviceId);
	}
}
