/*
 * Builds the settings screen in code, with one row per configured entry showing a title and a
 * value view. Checkbox entries save straight to local settings when toggled. List and time entries
 * open dialogs through the hosting BaseDrawerActivity, and updateSetting refreshes the row
 * afterwards. The host must also implement SettingsListener, which is told after each change.
 */
package app.base.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.base.ui.BaseDrawerActivity;
import app.base.ui.utils.ViewUtils;
import app.base.ui.views.settings.SettingsListener;
import app.core.LocalSettings;
import app.core.config.settings.SettingEntry;
import app.core.config.settings.SettingType;

public class SettingsFragment extends Fragment
{
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LinearLayout list = new LinearLayout(requireContext());
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = ViewUtils.dpToPx(requireContext(), 16);
		for(SettingEntry entry : FragmentUtils.getAppInfo(this).getSettingEntries())
		{
			LinearLayout row = new LinearLayout(requireContext());
			// updateSetting finds the row by this tag, so entry keys must be unique.
			row.setTag(entry.getKey());
			row.setPadding(padding, padding, padding, padding);
			TextView title = new TextView(requireContext());
			title.setText(entry.getTitle());
			row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			// The value view is always the row's second child; onRowClicked and updateSetting rely
			// on that position.
			row.addView(createValueView(entry));
			row.setOnClickListener(v -> onRowClicked(entry, row));
			list.addView(row);
		}
		ScrollView view = new ScrollView(requireContext());
		view.setBackgroundColor(Color.WHITE);
		view.addView(list);
		return view;
	}

	private View createValueView(SettingEntry entry)
	{
		if(entry.getType() != SettingType.CHECKBOX)
		{
			TextView value = new TextView(requireContext());
			value.setText(getValueText(entry));
			return value;
		}
		LocalSettings settings = FragmentUtils.getSettings(this);
		CheckBox box = new CheckBox(requireContext());
		// The default value string is parsed as a boolean, so anything other than "true" (ignoring
		// case) starts unchecked.
		box.setChecked(settings.getBoolean(entry.getKey(), Boolean.parseBoolean(entry.getDefaultValue())));
		box.setOnCheckedChangeListener((button, checked) ->
		{
			settings.putBoolean(entry.getKey(), checked);
			((SettingsListener)requireActivity()).onSettingsChanged();
		});
		return box;
	}

	private void onRowClicked(SettingEntry entry, LinearLayout row)
	{
		BaseDrawerActivity activity = (BaseDrawerActivity)requireActivity();
		switch(entry.getType())
		{
			case CHECKBOX:
				((CheckBox)row.getChildAt(1)).toggle();
				break;
			case LIST:
				activity.showSettingsList(entry, activity);
				break;
			// Every type other than checkbox and list is treated as a time setting.
			default:
				activity.showTimeSettings(entry, activity);
				break;
		}
	}

	private String getValueText(SettingEntry entry)
	{
		String value = FragmentUtils.getSettings(this).getString(entry.getKey(), entry.getDefaultValue());
		// For a list entry, the stored value is looked up among the values and shown with the
		// label at the same index. A value not in the list, or any non-list entry, is shown as
		// stored.
		int index = (entry.getType() == SettingType.LIST) ? entry.getValues().indexOf(value) : -1;
		return (index >= 0) ? entry.getLabels().get(index) : value;
	}

	public void updateSetting(SettingEntry entry)
	{
		// Checkbox rows already show their own state, so only text values need refreshing.
		if(entry.getType() != SettingType.CHECKBOX)
		{
			ViewGroup row = getView().findViewWithTag(entry.getKey());
			((TextView)row.getChildAt(1)).setText(getValueText(entry));
		}
		((SettingsListener)requireActivity()).onSettingsChanged();
	}
}
