// Stand-in for the maker's shared Android library (not to be had here): a small working replacement.
package org.sil.app.android.common.components;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

// Shows a "loading" dialog until dismiss()
public class LoadingDialog
{
	private final Dialog dialog;

	private LoadingDialog(Dialog dialog)
	{
		this.dialog = dialog;
	}

	public static LoadingDialog create(Activity activity)
	{
		return new LoadingDialog(new AlertDialog.Builder(activity).setMessage("Loading…").setCancelable(false).show());
	}

	public void dismiss()
	{
		dialog.dismiss();
	}
}
