/*
 * Access modes, read from the "mode" string by exact constant name.
 */
package app.core.config;

public enum AccessMode
{
	ANY_DEVICE, RESTRICTED_DEVICES, CODE_REQUIRED, REGISTER, CALCULATOR
}
