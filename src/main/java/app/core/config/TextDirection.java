/*
 * Defines the four constants a text direction setting can take.
 */
package app.core.config;

public enum TextDirection
{
	LEFT_TO_RIGHT, RIGHT_TO_LEFT, FROM_INTERFACE_LANGUAGE, FROM_TEXT
}
