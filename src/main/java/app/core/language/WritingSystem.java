/*
 * Holds whether the interface language is written right to left.
 */
package app.core.language;

public class WritingSystem
{
	private final boolean rightToLeft;

	public WritingSystem(boolean rightToLeft)
	{
		this.rightToLeft = rightToLeft;
	}

	public boolean isRightToLeft()
	{
		return rightToLeft;
	}
}
