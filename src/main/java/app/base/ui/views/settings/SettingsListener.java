/*
 * Callbacks that the settings screens call on the hosting activity after a setting or the language
 * changes.
 */
package app.base.ui.views.settings;

public interface SettingsListener
{
	void onSettingsChanged();

	void onLanguageChanged(String language);
}
