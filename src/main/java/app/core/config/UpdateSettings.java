/*
 * Builds the supported API range from "api-min" and "api-max"; a missing bound reads as 0.
 */
package app.core.config;

import org.json.JSONObject;

public class UpdateSettings
{
	private final JSONObject json;

	public UpdateSettings(JSONObject json)
	{
		this.json = json;
	}

	public ApiRange getApiRange()
	{
		return new ApiRange(json.optInt("api-min"), json.optInt("api-max"));
	}
}
