/*
 * Wraps permission checks and requests for one activity, using the AndroidX compat helpers. has
 * answers at once, while request only starts the system dialog.
 */
package app.base.ui;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper
{
	private final Activity activity;

	public PermissionHelper(Activity activity)
	{
		this.activity = activity;
	}

	public boolean has(String permission)
	{
		return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
	}

	// The result reaches the activity's onRequestPermissionsResult with requestCode
	public void request(String permission, int requestCode)
	{
		ActivityCompat.requestPermissions(activity, new String[] { permission }, requestCode);
	}
}
