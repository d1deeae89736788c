/*
 * Result of a device match, holding the user name stored for that device.
 */
package app.core.config;

public class DeviceAuthorization
{
	private final String userName;

	public DeviceAuthorization(String userName)
	{
		this.userName = userName;
	}

	public String getUserName()
	{
		return userName;
	}
}
