/*
 * Shared helpers for the fragments. Each fragment stores a single int argument under one key, and
 * the app objects are reached through the activity's application cast to AppState. getArgument and
 * the getters need the fragment to be attached and created through withArgument; otherwise
 * requireArguments or requireActivity throws.
 */
package app.base.ui.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.base.ui.AppState;
import app.core.AppInfo;
import app.core.LocalSettings;

final class FragmentUtils
{
	private FragmentUtils()
	{
	}

	static <T extends Fragment> T withArgument(T fragment, int value)
	{
		Bundle arguments = new Bundle();
		arguments.putInt("value", value);
		fragment.setArguments(arguments);
		return fragment;
	}

	static int getArgument(Fragment fragment)
	{
		return fragment.requireArguments().getInt("value");
	}

	static AppState getAppState(Fragment fragment)
	{
		return (AppState)fragment.requireActivity().getApplication();
	}

	static AppInfo getAppInfo(Fragment fragment)
	{
		return getAppState(fragment).getAppInfo();
	}

	static LocalSettings getSettings(Fragment fragment)
	{
		return getAppInfo(fragment).getAppCore().getLocalSettings();
	}
}
