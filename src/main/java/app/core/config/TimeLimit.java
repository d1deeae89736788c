/*
 * Time limit settings read from JSON, with expiry counted in calendar days from a start time.
 */
package app.core.config;

import org.json.JSONObject;

import java.util.Calendar;

public class TimeLimit
{
	private final JSONObject json;

	public TimeLimit(JSONObject json)
	{
		this.json = json;
	}

	public boolean isEnabled()
	{
		return json.optBoolean("enabled");
	}

	public boolean isExpired(Calendar start, Calendar current)
	{
		// Works on a clone so the caller's start Calendar is unchanged; start on day 1 with 30
		// days expires from day 31 at the same clock time, and 0 days expires at once.
		Calendar end = (Calendar)start.clone();
		end.add(Calendar.DAY_OF_MONTH, json.optInt("days"));
		return !current.before(end);
	}

	public boolean isStrict()
	{
		return json.optBoolean("strict");
	}

	public String getMessage()
	{
		return json.optString("message");
	}
}
