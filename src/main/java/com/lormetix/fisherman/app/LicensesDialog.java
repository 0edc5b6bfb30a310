package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows the license text of the used libraries in a WebView.
 */
public class LicensesDialog extends com.lormetix.common.SimpleDialogFragment
{
	@Override
	public Dialog n(Bundle savedInstanceState)
	{
		@SuppressLint("InflateParams")
		WebView view = (WebView) LayoutInflater.from(f()).inflate(R.layout.new_version_dialog, null);

		// The page is read from the app's bundled assets, so no network access is needed.
		view.loadUrl("file:///android_asset/licenses.html");

		j(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(f());
		builder.b(R.string.used_lib);
		builder.b(view);
		builder.c(android.R.string.ok, null);

		return builder.a();
	}
}
