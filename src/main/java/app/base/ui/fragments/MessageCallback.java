/*
 * Receives a message dialog's checkbox changes and button clicks, together with the sending
 * fragment.
 */
package app.base.ui.fragments;

import app.core.config.ButtonType;

public interface MessageCallback
{
	void onCheckboxChanged(MessageFragment sender, int requestCode, boolean isChecked);

	void onButtonClicked(MessageFragment sender, ButtonType result);
}
