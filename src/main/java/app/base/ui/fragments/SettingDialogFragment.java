/*
 * Base for dialogs that edit one setting entry; the fragment argument is the entry's position in
 * the app's entry list. save writes the value as a string and then notifies the listener, which
 * must be set first.
 */
package app.base.ui.fragments;

import androidx.fragment.app.DialogFragment;

import org.sil.app.android.common.components.SettingChangeListener;

import app.core.config.settings.SettingEntry;

public abstract class SettingDialogFragment extends DialogFragment
{
	protected SettingChangeListener listener;

	public void setListener(SettingChangeListener listener)
	{
		this.listener = listener;
	}

	protected SettingEntry getEntry()
	{
		return FragmentUtils.getAppInfo(this).getSettingEntries().get(FragmentUtils.getArgument(this));
	}

	protected void save(SettingEntry entry, String value)
	{
		FragmentUtils.getSettings(this).putString(entry.getKey(), value);
		listener.onSettingChanged(entry);
	}
}
