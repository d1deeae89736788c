/*
 * Renders one JSON style sheet as a style element for a given theme and scale, writing into a
 * StringBuilder that the caller supplies.
 */
package app.ui.html.modules.core.layout.styles;

import org.json.JSONObject;

import java.util.Iterator;

// {"colors": {theme: {name: colour}}, "rules": {selector: {property: value}}}: a value "$name" is
// that colour of the theme, a number is a size in px scaled by the scale percent.
public class StyleSheet {
	private final JSONObject json;

	public StyleSheet(JSONObject json) {
		this.json = json;
	}

	public String format(String theme, int scale, OutputFormat format, StringBuilder sb) {
		JSONObject colors = json.optJSONObject("colors").optJSONObject(theme);
		JSONObject rules = json.optJSONObject("rules");
		// The builder is reset, so one buffer can be reused across calls but its earlier content
		// is lost.
		sb.setLength(0);
		sb.append("<style>");
		for (Iterator<String> i = rules.keys(); i.hasNext(); ) {
			String selector = i.next();
			JSONObject rule = rules.optJSONObject(selector);
			sb.append(selector).append('{');
			for (Iterator<String> j = rule.keys(); j.hasNext(); ) {
				String property = j.next();
				Object v = rule.opt(property);
				String s = v.toString();
				if (v instanceof Number) {
					// 14 at scale 120 gives 16.8, which rounds to 17px.
					s = Math.round(((Number)v).doubleValue() * scale / 100) + "px";
				} else if (s.startsWith("$")) {
					// A colour name missing from the theme gives an empty value.
					s = colors.optString(s.substring(1));
				}
				// No semicolon after the last property, giving output such as
				// "p{margin:8px;color:#fff}".
				sb.append(property).append(':').append(s).append(j.hasNext() ? ";" : "");
			}
			sb.append('}');
		}
		sb.append("</style>");
		return sb.toString();
	}
}
