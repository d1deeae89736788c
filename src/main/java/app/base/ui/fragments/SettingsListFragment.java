/*
 * Single-choice dialog for a list setting: labels are shown, and the matching value is saved. The
 * current value's index preselects an item; the index is -1 when the value is not among the
 * values, so nothing is checked. Picking an item saves it and closes the dialog at once.
 */
package app.base.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.core.config.settings.SettingEntry;

public class SettingsListFragment extends SettingDialogFragment
{
	public static SettingsListFragment newInstance(int position)
	{
		return FragmentUtils.withArgument(new SettingsListFragment(), position);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		final SettingEntry entry = getEntry();
		String value = FragmentUtils.getSettings(this).getString(entry.getKey(), entry.getDefaultValue());
		return new AlertDialog.Builder(requireContext()).setTitle(entry.getTitle())
				.setSingleChoiceItems(entry.getLabels().toArray(new String[0]), entry.getValues().indexOf(value), (dialog, which) ->
				{
					save(entry, entry.getValues().get(which));
					dismiss();
				}).create();
	}
}
