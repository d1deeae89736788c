/*
 * Form that either adds a user (transaction id 22) or registers the device's own user (any other
 * id). Adding asks for a name and a device id, gets an access code from the listener, appends the
 * user to the stored list and shows the code. Registering stores a fresh random user id and sets
 * the shared current user's name. Both paths end with the listener's onDone, so the listener must
 * be set first.
 */
package app.base.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.UUID;

import app.R;
import app.core.LocalSettings;

public class UserEditFragment extends TransactionFragment
{
	public interface Listener
	{
		void onDone();

		String createAccessCode(String userId);
	}

	private Listener listener;

	public static UserEditFragment newInstance(int mode)
	{
		return FragmentUtils.withArgument(new UserEditFragment(), mode);
	}

	public void setListener(Listener listener)
	{
		this.listener = listener;
	}

	@Override
	public int getTransactionId()
	{
		// The mode passed to newInstance also serves as the transaction id.
		return FragmentUtils.getArgument(this);
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final boolean add = getTransactionId() == 22;
		View view = inflater.inflate(R.layout.fragment_form, container, false);
		((TextView)view.findViewById(R.id.form_text)).setText(add ? R.string.add_user : R.string.register);
		final EditText name = view.findViewById(R.id.form_input);
		final EditText deviceId = view.findViewById(R.id.form_input2);
		final TextView result = view.findViewById(R.id.form_result);
		name.setHint(R.string.user_name);
		deviceId.setVisibility(add ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.form_cancel).setVisibility(View.GONE);
		view.findViewById(R.id.form_ok).setOnClickListener(v ->
		{
			// Both fields are trimmed, so input made only of whitespace counts as empty.
			String userName = name.getText().toString().trim();
			String id = deviceId.getText().toString().trim();
			LocalSettings settings = FragmentUtils.getSettings(this);
			if(userName.isEmpty())
			{
				name.setError(getString(R.string.required));
			}
			else if(add && id.isEmpty())
			{
				deviceId.setError(getString(R.string.required));
			}
			else if(add)
			{
				String code = listener.createAccessCode(id);
				result.setText(getString(R.string.access_code) + ": " + code);
				String users = settings.getString("users", "");
				// Users are stored one per line as name, device id and code separated by tabs, and
				// a newline goes before the new line only when the list is not empty.
				// UserListFragment shows only lines with exactly three tab-separated parts.
				settings.putString("users", (users.isEmpty() ? "" : users + "\n") + userName + "\t" + id + "\t" + code);
				listener.onDone();
			}
			else
			{
				// Each registration replaces any earlier id with a new random one.
				settings.putString("registered-user-id", UUID.randomUUID().toString());
				FragmentUtils.getAppState(this).getCurrentUser().setName(userName);
				listener.onDone();
			}
		});
		return view;
	}
}
