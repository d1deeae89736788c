/*
 * Share screen with two actions: sending a store link for the app, and sending a copy of the
 * installed package file. The copy needs the storage write permission only on API 23 to 28. There
 * the permission is requested with code 203, and the host must call onPermissionGranted when the
 * grant arrives; otherwise the copy runs at once.
 */
package app.base.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.R;
import app.base.ui.PermissionHelper;
import app.core.AppInfo;

public class ShareFragment extends TransactionFragment
{
	@Override
	public int getTransactionId()
	{
		return 4;
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_share, container, false);
		view.findViewById(R.id.share_link).setOnClickListener(v -> shareLink());
		view.findViewById(R.id.share_file).setOnClickListener(v -> onShareFile());
		return view;
	}

	private void shareLink()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The link is built from the package id read from AppInfo.
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + FragmentUtils.getAppInfo(this).getPackageId());
		startActivity(Intent.createChooser(intent, getString(R.string.share_link)));
	}

	private void onShareFile()
	{
		PermissionHelper helper = new PermissionHelper(requireActivity());
		String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
		// Below 23 the permission is granted at install, and from 29 the copy goes to the app's
		// own folder, so only 23 to 28 need a runtime request.
		if(Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29 && !helper.has(permission))
		{
			helper.request(permission, 203);
		}
		else
		{
			onPermissionGranted();
		}
	}

	public void onPermissionGranted()
	{
		Context context = requireContext();
		AppInfo appInfo = FragmentUtils.getAppInfo(this);
		// Below API 29 the public Downloads folder is used; from 29 it is the app-specific
		// Downloads folder, which needs no permission.
		File folder = (Build.VERSION.SDK_INT < 29) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) :
				context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// A folder that cannot be created surfaces as an IOException when the file is opened
		// below.
		folder.mkdirs();
		// The copy is named after the app, so an app named Notes gives Notes.apk, replacing any
		// earlier copy with that name.
		File file = new File(folder, appInfo.getAppName() + ".apk");
		try(InputStream in = new FileInputStream(context.getApplicationInfo().sourceDir); OutputStream out = new FileOutputStream(file))
		{
			byte[] buffer = new byte[8192];
			int count;
			// read returns -1 at the end of the stream, and the loop also stops on 0.
			while((count = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, count);
			}
		}
		catch(IOException e)
		{
			Log.e("Share", "Cannot copy the app file", e);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("application/vnd.android.package-archive");
		// The file is shared through a FileProvider URI, and the flag lets the receiving app read
		// it.
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "app.keyboard.files", file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(intent, getString(R.string.share_file)));
	}
}
