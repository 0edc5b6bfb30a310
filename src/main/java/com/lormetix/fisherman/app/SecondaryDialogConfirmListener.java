/*
 * Confirmation callback that reports a RestoreTask's success flag to its owner's result listener
 * once the dialog is confirmed. Without a listener, the confirmation has no effect.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class SecondaryDialogConfirmListener implements DialogCallback {
    final BackupManager.RestoreTask item;

    SecondaryDialogConfirmListener(BackupManager.RestoreTask item) {
        this.item = item;
    }

    @Override
    public void onConfirm(DialogInterface dialogInterface, Bundle bundle) {
        if (this.item.owner.listener != null) {
            this.item.owner.listener.onResult(this.item.success);
        }
    }
}
