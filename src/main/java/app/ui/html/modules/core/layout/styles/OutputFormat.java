/*
 * Output layouts for StyleSheet.format, with SINGLE_LINE as the only constant.
 */
package app.ui.html.modules.core.layout.styles;

public enum OutputFormat {
	SINGLE_LINE
}
