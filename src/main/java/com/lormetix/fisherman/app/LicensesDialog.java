/*
 * Shows the bundled licenses.html asset in a WebView inside an alert dialog, titled with the
 * used-libraries string; the OK button has no listener, so it only closes the dialog.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

public class LicensesDialog extends com.lormetix.common.BaseDialogFragment
{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		@SuppressLint("InflateParams")
		WebView view = (WebView) LayoutInflater.from(getActivity()).inflate(R.layout.new_version_dialog, null);

		view.loadUrl("file:///android_asset/licenses.html");

		// Keeps the fragment instance across configuration changes rather than rebuilding it.
		setRetainInstance(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.used_lib);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, null);

		return builder.create();
	}
}
