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

/**
 * Edits the TackleItem passed under "tackle". An id of 0 marks a new item and picks the "new"
 * title.
 */
public class TackleEditDialog extends BaseDialogFragment
{
	TackleItem tackle;
	EditText nameField;
	EditText commentField;

	/**
	 * Wires the OK button to the save listener.
	 */
	@Override
	public void U()
	{
		super.U();
		
		// Setting the button's own click listener replaces the dialog's default handler. Closing
		// the dialog then depends on TackleSaveClickListener, which receives it.
		if (listener != null)
		{
			AlertDialog dialog = (AlertDialog) la();
			Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			okButton.setOnClickListener(new TackleSaveClickListener(this, dialog));
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		super.onCreateDialog(savedInstanceState);

		Bundle args = k();
		
		if (args != null)
			tackle = args.getParcelable("tackle");
		else
			tackle = new TackleItem(); 

		LayoutInflater inflater = (LayoutInflater) f().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.edit_tackle, null);

		nameField = (EditText) view.findViewById(R.id.editTackleName);
		nameField.setText(String.valueOf(tackle.name));

		commentField = (EditText) view.findViewById(R.id.editTackleComment);
		commentField.setText(tackle.comment);

		// Используем билдер для создания диалога.
		AlertDialog.Builder builder = new AlertDialog.Builder(f());
        
		if (tackle.id == 0)
       		builder.b(R.string.menu_new);
        else
        	builder.b(R.string.menu_edit);
			
		builder.b(view);
		builder.c(android.R.string.ok, null);
		builder.a(android.R.string.cancel, null);

		Dialog dialog = builder.a();

		// getWindow can return null. Resizing for the soft keyboard keeps both fields reachable
		// while typing.
		if (dialog.getWindow() != null)
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		return dialog;
	}
	
	/**
	 * The item goes under "tackle", the same key onCreateDialog reads back.
	 */
	public static TackleEditDialog newInstance(TackleItem item)
	{
		TackleEditDialog dialog = new TackleEditDialog();
		
		Bundle args = new Bundle();
		args.putParcelable("tackle", item);
		dialog.m(args);
		
		return dialog;
	}
}
