/*
 * Collects this device's identifiers and manages the phone-state permission needed to read one of
 * them. getDeviceIds builds a fresh list on every call, and hasDeviceIds only checks whether that
 * list is non-empty. The permission methods delegate to a PermissionHelper bound to an activity,
 * and the request uses code 200, which the activity's permission callback must match.
 */
package app.base.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessState
{
	private final Context context;

	public AccessState(Context context)
	{
		this.context = context;
	}

	// This device's ids: the Android id, and the phone id where the platform gives one
	@SuppressLint({"HardwareIds", "MissingPermission"})
	public List<String> getDeviceIds()
	{
		List<String> ids = new ArrayList<>();
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(StringUtils.isNotEmpty(androidId))
		{
			ids.add(androidId);
		}
		// The phone id is read only below API 29 and only after the permission is granted, so on
		// newer devices, or before a grant, the list holds at most the Android id.
		if(Build.VERSION.SDK_INT < 29 && context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String phoneId = (telephony != null) ? telephony.getDeviceId() : null;
			if(StringUtils.isNotEmpty(phoneId))
			{
				ids.add(phoneId);
			}
		}
		return ids;
	}

	public boolean hasDeviceIds()
	{
		// Rebuilds the whole list each time; the list is empty only when neither id could be read.
		return !getDeviceIds().isEmpty();
	}

	// The phone id needs a runtime permission from API 23, and is not given to apps from API 29
	public boolean isPermissionNeeded()
	{
		return Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29;
	}

	public boolean hasPermission(PermissionHelper helper)
	{
		return helper.has(Manifest.permission.READ_PHONE_STATE);
	}

	public void requestPermission(PermissionHelper helper)
	{
		helper.request(Manifest.permission.READ_PHONE_STATE, 200);
	}
}
