/*
 * Handles OK in the tackle edit dialog: an empty name stops it and keeps the dialog open;
 * otherwise the name and comment are written into the tackle, which is parcelled under "tackle"
 * and passed to the host's callback before the dialog is dismissed.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

class TackleSaveClickListener implements View.OnClickListener
{
	final TackleEditDialog dialogHost;
	final AlertDialog dialog;

	TackleSaveClickListener(TackleEditDialog dialogHost, AlertDialog dialog)
	{
		this.dialogHost = dialogHost;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		// checkNotEmpty is given the activity and a label resource for its message; on failure
		// nothing is saved and the dialog stays open.
		if (!AppSettings.checkNotEmpty(dialogHost.getActivity(), dialogHost.nameField, R.string.text_tackle_name)) return;

		Bundle args = new Bundle();
		dialogHost.tackle.name = dialogHost.nameField.getText().toString();
		dialogHost.tackle.comment = dialogHost.commentField.getText().toString();
		args.putParcelable("tackle", dialogHost.tackle);

		dialogHost.callback.onConfirm(dialog, args);
		dialog.dismiss();
	}
}
