/*
 * Inclusive integer range, so min 5 and max 5 includes exactly 5.
 */
package app.core.config;

public class ApiRange
{
	private final int min;
	private final int max;

	public ApiRange(int min, int max)
	{
		this.min = min;
		this.max = max;
	}

	public boolean includes(int api)
	{
		return api >= min && api <= max;
	}
}
