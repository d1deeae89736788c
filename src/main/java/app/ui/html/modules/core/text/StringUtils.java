/*
 * Static text checks: hasText needs a non-null string with at least one non-whitespace character,
 * and isBlank is its exact negation.
 */
package app.ui.html.modules.core.text;

public class StringUtils {
	public static boolean hasText(String s) {
		return s != null && !s.trim().isEmpty();
	}

	public static boolean isBlank(String s) {
		return !hasText(s);
	}

	// Trims and collapses inner whitespace to one space.
	public static String normalize(String s) {
		return s.trim().replaceAll("\\s+", " ");
	}
}
