/*
 * Non-cancelable dialog that shows this device's id and asks for an access code, leaving
 * validation and the outcome to a Listener. The listener must be set before the view is built,
 * because onCreateView reads the device id from it. The status bar height given to newInstance is
 * stored as the fragment argument and added to the top padding, so the form starts below the bar.
 */
package app.base.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.R;
import app.core.utils.StringUtils;

public class AccessCodeFragment extends DialogFragment
{
	public interface Listener
	{
		boolean isCodeValid(String text);

		String getDeviceId();

		void onCodeAccepted(String text);

		void onCancel();
	}

	private Listener listener;

	public static AccessCodeFragment newInstance(int statusBarHeight)
	{
		AccessCodeFragment fragment = FragmentUtils.withArgument(new AccessCodeFragment(), statusBarHeight);
		fragment.setCancelable(false);
		return fragment;
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_form, container, false);
		view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + FragmentUtils.getArgument(this), view.getPaddingRight(), view.getPaddingBottom());
		((TextView)view.findViewById(R.id.form_text)).setText(getString(R.string.device_id) + ": " + StringUtils.formatGroups(listener.getDeviceId(), 2));
		final EditText input = view.findViewById(R.id.form_input);
		input.setHint(R.string.access_code);
		view.findViewById(R.id.form_ok).setOnClickListener(v ->
		{
			String text = input.getText().toString();
			// An empty entry and an invalid entry get separate errors and keep the dialog open;
			// only a valid code closes it.
			if(text.isEmpty())
			{
				input.setError(getString(R.string.required));
			}
			else if(!listener.isCodeValid(text))
			{
				input.setError(getString(R.string.invalid));
			}
			else
			{
				// In both the accept and cancel paths, the dialog is dismissed before the listener
				// is told.
				dismiss();
				listener.onCodeAccepted(text);
			}
		});
		view.findViewById(R.id.form_cancel).setOnClickListener(v ->
		{
			dismiss();
			listener.onCancel();
		});
		return view;
	}
}
