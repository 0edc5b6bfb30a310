/*
 * Builds the dialog for creating or editing a bait. onCreateDialog takes the bait from the
 * arguments, or a new one if there are none, and fills the name and comment inputs from it.
 * onStart then replaces the OK button handler with BaitSaveListener, which reads the bait,
 * nameInput and commentInput fields set here, so onCreateDialog must run first. newInstance stores
 * the bait under the "bait" key that onCreateDialog reads back.
 */
package com.lormetix.fisherman.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.lormetix.common.BaseDialogFragment;

/**
 * Диалоговое окно редактирования рыболовной наживки.
 */
public class BaitDialogFragment extends BaseDialogFragment {
    /**
     * Item being edited; BaitSaveListener copies the entered name and comment into it before
     * passing it to the callback.
     */
    BaitItem bait;
    EditText nameInput;
    EditText commentInput;

    @Override
    public void onStart() {
        super.onStart();

        // Собственный обработчик нажатия кнопки подтверждения
        if (callback != null) {
            // super.onStart() has shown the dialog, so the button exists here. With its own
            // listener the OK button no longer closes the dialog by itself; BaitSaveListener
            // closes it only after the name check passes. Without a callback the default OK
            // behaviour stays: the dialog closes and nothing is saved.
            final AlertDialog dialog = (AlertDialog) getDialog();
            Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b.setOnClickListener(new BaitSaveListener(this, dialog));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments normally come from newInstance, which stores the bait under this same key.
            bait = bundle.getParcelable("bait");
        } else {
            bait = new BaitItem();
        }
        final Activity activity = getActivity();
        LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inputView = factory.inflate(R.layout.edit_bait, null);
        nameInput = (EditText) inputView.findViewById(R.id.editBaitName);
        nameInput.setText(String.valueOf(bait.name));
        commentInput = (EditText) inputView.findViewById(R.id.editBaitComment);
        commentInput.setText(bait.comment);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // An id of 0 marks a bait that has not been saved yet, so the dialog gets the "new" title.
        if (bait.id == 0) {
            builder.setTitle(R.string.menu_new);
        } else {
            builder.setTitle(R.string.menu_edit);
        }
        builder.setView(inputView);
        // A null listener here; the real handler is attached in onStart.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        final Dialog result = builder.create();
        if (result.getWindow() != null) {
            // Resizes the window when the soft keyboard opens, so the keyboard doesn't cover the
            // input fields.
            result.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return result;
    }

    /**
     * Создает новый экземпляр фрагмента.
     * @param bait редактируемая наживка.
     * @return новое окно редактирвоания наживки.
     */
    public static BaitDialogFragment newInstance(BaitItem bait) {
        BaitDialogFragment fragment = new BaitDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("bait", bait);
        fragment.setArguments(args);
        return fragment;
    }

}
