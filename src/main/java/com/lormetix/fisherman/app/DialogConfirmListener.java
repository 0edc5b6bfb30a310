/*
 * Confirmation callback that reports a BackupTask's success flag to its owner's result listener
 * when the dialog is confirmed. With no listener set, confirming does nothing.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class DialogConfirmListener implements DialogCallback {
    final BackupManager.BackupTask item;

    DialogConfirmListener(BackupManager.BackupTask item) {
        this.item = item;
    }

    @Override
    public void onConfirm(DialogInterface dialogInterface, Bundle bundle) {
        if (this.item.owner.listener != null) {
            this.item.owner.listener.onResult(this.item.success);
        }
    }
}
