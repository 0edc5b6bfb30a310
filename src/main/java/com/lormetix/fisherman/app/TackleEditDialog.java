/*
 * Shows a dialog for creating or editing one tackle entry through a name field and a comment
 * field. newInstance stores the item under "tackle". onCreateDialog reads it back, fills the
 * fields and titles the dialog "new" for id 0 and "edit" otherwise. onStart then gives the OK
 * button TackleSaveClickListener when a callback is set.
 */
package com.lormetix.fisherman.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lormetix.common.BaseDialogFragment;

public class TackleEditDialog extends BaseDialogFragment
{
	TackleItem tackle;
	EditText nameField;
	EditText commentField;

	/**
	 * Wires the OK button to the save listener.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		
		// The buttons can be fetched only once the dialog is shown, hence onStart. Replacing the
		// listener overrides AlertDialog's automatic dismiss, so the dialog stays open unless the
		// save listener closes it. Without a callback, OK just closes the dialog.
		if (callback != null)
		{
			AlertDialog dialog = (AlertDialog) getDialog();
			Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			okButton.setOnClickListener(new TackleSaveClickListener(this, dialog));
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreateDialog(savedInstanceState);

		Bundle args = getArguments();
		
		// Without arguments a fresh TackleItem is edited.
		if (args != null)
			tackle = args.getParcelable("tackle");
		else
			tackle = new TackleItem(); 

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.edit_tackle, null);

		nameField = (EditText) view.findViewById(R.id.editTackleName);
		nameField.setText(String.valueOf(tackle.name));

		commentField = (EditText) view.findViewById(R.id.editTackleComment);
		commentField.setText(tackle.comment);

		// Используем билдер для создания диалога.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        
		if (tackle.id == 0)
       		builder.setTitle(R.string.menu_new);
        else
        	builder.setTitle(R.string.menu_edit);
			
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.setNegativeButton(android.R.string.cancel, null);

		Dialog dialog = builder.create();

		// The window can be null, so it is checked first. The resize mode shrinks the dialog when
		// the keyboard opens, so it does not cover the fields.
		if (dialog.getWindow() != null)
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		return dialog;
	}
	
	public static TackleEditDialog newInstance(TackleItem item)
	{
		TackleEditDialog dialog = new TackleEditDialog();
		
		Bundle args = new Bundle();
		args.putParcelable("tackle", item);
		dialog.setArguments(args);
		
		return dialog;
	}
}
