/*
 * Small string helpers for emptiness checks, spaced grouping and zero padding.
 */
package app.core.utils;

public class StringUtils
{
	public static boolean isNotEmpty(String s)
	{
		return s != null && !s.isEmpty();
	}

	// Groups of n characters split by a space.
	public static String formatGroups(String s, int n)
	{
		StringBuilder sb = new StringBuilder();
		// "1234567" with n 3 gives "123 456 7"; the last group may be shorter, and n must be
		// positive for the loop to advance.
		for (int i = 0; i < s.length(); i += n)
		{
			if (i > 0)
			{
				sb.append(' ');
			}
			sb.append(s, i, Math.min(s.length(), i + n));
		}
		return sb.toString();
	}

	// Right-pads with '0' to len.
	public static String padToLength(String s, int len)
	{
		StringBuilder sb = new StringBuilder(s);
		// "12" padded to 4 gives "1200"; a string already len or longer is returned unchanged.
		while (sb.length() < len)
		{
			sb.append('0');
		}
		return sb.toString();
	}
}
