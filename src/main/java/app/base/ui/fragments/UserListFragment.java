/*
 * Read-only screen listing the users stored by UserEditFragment, with one block per user showing
 * name, device id and access code. It splits the stored string into lines and each line at tabs,
 * and shows only lines with exactly three fields.
 */
package app.base.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.R;
import app.base.ui.utils.ViewUtils;

public class UserListFragment extends Fragment
{
	public static UserListFragment newInstance()
	{
		return new UserListFragment();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		StringBuilder sb = new StringBuilder();
		// With nothing stored, the split yields one empty line; it has one field and is skipped,
		// so the list stays blank.
		for(String line : FragmentUtils.getSettings(this).getString("users", "").split("\n"))
		{
			String[] user = line.split("\t");
			if(user.length == 3)
			{
				sb.append(user[0]).append('\n').append(getString(R.string.device_id)).append(": ").append(user[1]).append('\n')
						.append(getString(R.string.access_code)).append(": ").append(user[2]).append("\n\n");
			}
		}
		TextView text = new TextView(requireContext());
		text.setId(R.id.user_list);
		int padding = ViewUtils.dpToPx(requireContext(), 16);
		text.setPadding(padding, padding, padding, padding);
		// trim removes the blank lines after the last block.
		text.setText(sb.toString().trim());
		ScrollView view = new ScrollView(requireContext());
		view.setBackgroundColor(Color.WHITE);
		view.addView(text);
		return view;
	}
}
