/*
 * When the user confirms, starts a restore through a new BackupManager, with
 * SettingsRefreshListener attached so the activity goes back to main once the restore reports.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

// Settings restore
class SettingsRestoreListener implements DialogCallback {

    final SettingsActivity activity;

    SettingsRestoreListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle extras) {
        // Start restore
        BackupManager backupManager = new BackupManager(activity);
        // The listener is attached before restore() is called, so it is already in place when the
        // restore starts.
        backupManager.setListener(new SettingsRefreshListener(this));
        backupManager.restore();
    }
}
