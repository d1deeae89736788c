/*
 * Menu entry kinds, chosen by MenuEntry from the "type" string.
 */
package app.core.config.menu;

public enum MenuEntryType
{
	LINK, APP_RATING, FACEBOOK
}
