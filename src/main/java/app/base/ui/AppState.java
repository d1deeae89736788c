/*
 * Application-wide state shared by every activity and fragment: the current user, the loaded
 * AppInfo, whether an activity is in the foreground, and a pending permission request code.
 * Fragments reach it by casting the activity's application. The AccessState is created on the
 * first request and reused after that.
 */
package app.base.ui;

import android.app.Application;

import app.core.AppInfo;

public class AppState extends Application
{
	private final User currentUser = new User();
	private AccessState accessState;
	private AppInfo appInfo;
	private boolean active = false;
	/**
	 * Zero means no request is pending, so a real request code must be non-zero.
	 */
	private int pendingPermission = 0;

	public boolean isActive()
	{
		return active;
	}

	public void onActivityPause()
	{
		active = false;
	}

	public void onActivityResume()
	{
		active = true;
	}

	public User getCurrentUser()
	{
		return currentUser;
	}

	public AppInfo getAppInfo()
	{
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo)
	{
		this.appInfo = appInfo;
	}

	public void setPendingPermission(int code)
	{
		pendingPermission = code;
	}

	public boolean hasPendingPermission()
	{
		return pendingPermission != 0;
	}

	public int getPendingPermission()
	{
		return pendingPermission;
	}

	public void clearPendingPermission()
	{
		pendingPermission = 0;
	}

	public AccessState getAccessState()
	{
		if(accessState == null)
		{
			accessState = new AccessState(this);
		}
		return accessState;
	}
}
