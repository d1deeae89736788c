/*
 * Kinds of setting controls that SettingEntry reads from the "type" string.
 */
package app.core.config.settings;

public enum SettingType
{
	CHECKBOX, LIST, TIME
}
