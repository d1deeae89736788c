/*
 * Form screen that either sets up a PIN (mode 2) or checks one against the stored value (any other
 * mode). The hosting activity must implement Listener, because it is cast when the view is built.
 * On success the listener gets onPinEntered with 2 after setup, or with 1 after a correct check;
 * cancel goes straight to onCancel.
 */
package app.base.ui.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.R;
import app.core.LocalSettings;

public class PinFragment extends Fragment
{
	public interface Listener
	{
		void onPinEntered(int mode);

		void onCancel();
	}

	public static PinFragment newInstance(int mode)
	{
		return FragmentUtils.withArgument(new PinFragment(), mode);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final int mode = FragmentUtils.getArgument(this);
		final Listener listener = (Listener)requireActivity();
		View view = inflater.inflate(R.layout.fragment_form, container, false);
		((TextView)view.findViewById(R.id.form_text)).setText(mode == 2 ? R.string.pin_setup : R.string.pin_access);
		final EditText input = view.findViewById(R.id.form_input);
		// Shows a numeric keypad and masks the digits.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		view.findViewById(R.id.form_ok).setOnClickListener(v ->
		{
			String pin = input.getText().toString();
			LocalSettings settings = FragmentUtils.getSettings(this);
			// The stored PIN defaults to empty, and an empty entry is rejected here, so no entry
			// can match while no PIN is set.
			if(pin.isEmpty())
			{
				input.setError(getString(R.string.required));
			}
			else if(mode == 2)
			{
				// Setup replaces any stored PIN.
				settings.putString("user-pin", pin);
				listener.onPinEntered(2);
			}
			else if(pin.equals(settings.getString("user-pin", "")))
			{
				listener.onPinEntered(1);
			}
			else
			{
				input.setError(getString(R.string.invalid));
			}
		});
		view.findViewById(R.id.form_cancel).setOnClickListener(v -> listener.onCancel());
		return view;
	}
}
