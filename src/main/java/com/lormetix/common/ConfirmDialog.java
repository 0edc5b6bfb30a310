/*
 * Adds a Cancel button to the dialog built by MessageDialogFragment. Pressing it reports to
 * negativeListener with no result values, and only when a listener is set.
 */
package com.lormetix.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

/**
 * A question with OK and Cancel: OK goes to the callback, Cancel to the negative listener.
 */
public class ConfirmDialog extends MessageDialogFragment {

    public DialogResultListener negativeListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires the parent's dialog to be an androidx AlertDialog; any other type
        // throws ClassCastException here.
        AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (negativeListener != null) {
                    negativeListener.onDialogResult(dialogInterface, null);
                }
            }
        });
        return dialog;
    }
}
