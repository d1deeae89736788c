/*
 * Picks an image file from a JSON array of width, height and file objects: find needs both sizes
 * to match exactly and returns null otherwise, while getDefault takes the first element.
 */
package app.core.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageSet
{
	private final JSONArray images;

	public ImageSet(JSONArray images)
	{
		this.images = images;
	}

	public ImageRef find(int width, int height)
	{
		for (int i = 0; i < images.length(); i++)
		{
			JSONObject image = images.optJSONObject(i);
			if (image.optInt("width") == width && image.optInt("height") == height)
			{
				return new ImageRef(image.optString("file"));
			}
		}
		return null;
	}

	public ImageRef getDefault()
	{
		return new ImageRef(images.optJSONObject(0).optString("file"));
	}
}
