/*
 * Button types, with OK as the only constant.
 */
package app.core.config;

public enum ButtonType
{
	OK
}
