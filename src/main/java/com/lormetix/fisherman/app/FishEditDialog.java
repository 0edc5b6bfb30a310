/*
 * Builds the dialog for creating or editing a fish entry. newInstance stores the FishItem in the
 * "fish" argument, and onCreateDialog reads it back, fills the name field and the active switch,
 * and sets the title to New or Edit depending on whether the id is 0. onStart then gives the OK
 * button a SaveFishClickListener, which receives both the fragment and the dialog.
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
import androidx.appcompat.widget.SwitchCompat;

import com.lormetix.common.BaseDialogFragment;

public class FishEditDialog extends BaseDialogFragment {

    FishItem fish;

    EditText nameField;
    SwitchCompat activeSwitch;

    /**
     * Runs after the base class, and only when getDialog() is non-null.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The positive button exists only once the dialog is shown, which is why it is set up here
        // rather than in onCreateDialog. Replacing its click listener also removes AlertDialog's
        // automatic dismiss on OK.
        if (getDialog() != null) {
            final AlertDialog dialog = (AlertDialog) getDialog();
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setOnClickListener(new SaveFishClickListener(this, dialog));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        final Bundle args = getArguments();
        // Without arguments, a freshly constructed FishItem is edited.
        if (args != null) {
            fish = args.getParcelable("fish");
        } else {
            fish = new FishItem();
        }

        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.edit_fish, null);

        nameField = layout.findViewById(R.id.editFishName);
        nameField.setText(String.valueOf(fish.name));

        activeSwitch = layout.findViewById(R.id.editSwitch);
        activeSwitch.setChecked(fish.usable);

        Dialog dialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        if (fish.id == 0) {
            builder.setTitle(R.string.menu_new);
        } else {
            builder.setTitle(R.string.menu_edit);
        }
        builder.setView(layout);
        // OK gets no listener here, because onStart attaches the real one.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        dialog = builder.create();
        if (dialog.getWindow() != null) {
            // ADJUST_RESIZE lets the window shrink when the soft keyboard opens, so the fields
            // stay visible.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        return dialog;
    }

    public static FishEditDialog newInstance(FishItem fish) {
        FishEditDialog fragment = new FishEditDialog();
        Bundle args = new Bundle();
        args.putParcelable("fish", fish);
        fragment.setArguments(args);
        return fragment;
    }
}
