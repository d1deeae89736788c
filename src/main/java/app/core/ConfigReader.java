/*
 * Reads a whole UTF-8 stream into one JSON object, since the "\A" delimiter makes next() return
 * all input; parse failures and an empty stream both surface as IOException.
 */
package app.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class ConfigReader
{
	public static JSONObject read(InputStream in) throws IOException
	{
		try (Scanner s = new Scanner(in, "UTF-8"))
		{
			return new JSONObject(s.useDelimiter("\\A").next());
		}
		catch (JSONException | RuntimeException e)
		{
			throw new IOException(e);
		}
	}
}
