/*
 * Save button handler for the fish edit dialog. Once the name field passes the non-empty check, it
 * writes the name and active state into the fish. It then passes the fish to the dialog's callback
 * and closes the dialog.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

class SaveFishClickListener implements View.OnClickListener {
    SaveFishClickListener(FishEditDialog owner, androidx.appcompat.app.AlertDialog dialog) {
        this.owner = owner;
        dialog_sup = dialog;
    }

    @Override
    public void onClick(View view) {
        // When the check fails, nothing is saved and the dialog stays open.
        if (AppSettings.checkNotEmpty(owner.getActivity(), owner.nameField, R.string.text_fish_name)) {
            Bundle args = new Bundle();
            owner.fish.name = owner.nameField.getText().toString();
            owner.fish.usable = owner.activeSwitch.isChecked();
            args.putParcelable("fish", owner.fish);
            // The callback is called without a null check, so it must be set before saving.
            owner.callback.onConfirm(dialog_sup, args);
            dialog_sup.dismiss();
        }
    }

    final FishEditDialog owner;
    final androidx.appcompat.app.AlertDialog dialog_sup;
}
