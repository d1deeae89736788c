/*
 * Holds the file name of one image chosen from an ImageSet.
 */
package app.core.config;

public class ImageRef
{
	private final String fileName;

	public ImageRef(String fileName)
	{
		this.fileName = fileName;
	}

	public String getFileName()
	{
		return fileName;
	}
}
