// Stand-in for the maker's shared Android library (not to be had here): a small working replacement.
package org.sil.app.android.common.components;

import app.core.config.settings.SettingEntry;

public interface SettingChangeListener
{
	void onItemSelected(int id);

	void onIndexChanged(int item);

	void onSettingChanged(SettingEntry item);
}
