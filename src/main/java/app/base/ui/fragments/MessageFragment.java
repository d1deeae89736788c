/*
 * Non-cancelable alert dialog built from an AlertMessage, which sends each button click to the
 * message's callback. The message is kept in a field, not in the fragment arguments, and its
 * callback must be set before any button is clicked.
 */
package app.base.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.R;
import app.core.config.ButtonType;

public class MessageFragment extends DialogFragment
{
	/**
	 * Buttons fill these slots in the set's order, which is the enum's declaration order, so a
	 * message may hold at most three buttons.
	 */
	private static final int[] SLOTS = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL };
	private AlertMessage message;

	public static MessageFragment newInstance(AlertMessage message)
	{
		MessageFragment fragment = new MessageFragment();
		fragment.message = message;
		fragment.setCancelable(false);
		return fragment;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(message.getTitle()).setMessage(message.getText()).create();
		int slot = 0;
		for(final ButtonType type : message.getButtons())
		{
			// OK uses the localized label; every other type shows its enum name.
			String label = (type == ButtonType.OK) ? getString(R.string.ok) : type.name();
			dialog.setButton(SLOTS[slot++], label, (d, which) -> message.getCallback().onButtonClicked(this, type));
		}
		return dialog;
	}
}
