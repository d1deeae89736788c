/*
 * Dialog that edits a time setting stored as "HH:mm", using a 24-hour picker. The stored or
 * default value must have the form "hours:minutes", because both parts are parsed as integers; a
 * missing part or a non-number throws. OK saves the new time zero-padded, and Cancel leaves the
 * setting unchanged.
 */
package app.base.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

import app.R;
import app.core.config.settings.SettingEntry;

public class TimeSettingsFragment extends SettingDialogFragment
{
	public static TimeSettingsFragment newInstance(int position)
	{
		return FragmentUtils.withArgument(new TimeSettingsFragment(), position);
	}

	@NonNull
	@Override
	@SuppressWarnings("deprecation")
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final SettingEntry entry = getEntry();
		String[] time = FragmentUtils.getSettings(this).getString(entry.getKey(), entry.getDefaultValue()).split(":");
		final TimePicker picker = new TimePicker(requireContext());
		// Giving the picker an id lets the framework save and restore its state.
		picker.setId(R.id.time_picker);
		picker.setIs24HourView(true);
		picker.setCurrentHour(Integer.parseInt(time[0]));
		picker.setCurrentMinute(Integer.parseInt(time[1]));
		// Locale.US keeps ASCII digits, so 7:05 is saved as "07:05" whatever the device language.
		return new AlertDialog.Builder(requireContext()).setTitle(entry.getTitle()).setView(picker)
				.setPositiveButton(R.string.ok, (dialog, which) -> save(entry, String.format(Locale.US, "%02d:%02d", picker.getCurrentHour(), picker.getCurrentMinute())))
				.setNegativeButton(R.string.cancel, null).create();
	}
}
