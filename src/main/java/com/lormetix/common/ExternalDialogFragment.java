package com.lormetix.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Shows a dialog made elsewhere, such as the Play services error dialog; its callback hears when
 * it closes.
 */
public class ExternalDialogFragment extends BaseDialogFragment {

    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (callback != null) {
            callback.onConfirm(dialogInterface, null);
        }
    }
}
