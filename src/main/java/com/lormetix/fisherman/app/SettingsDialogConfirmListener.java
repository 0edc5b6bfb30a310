/*
 * Once the user confirms, runs a backup through a new BackupManager built on the settings
 * activity. No listener is set on this BackupManager.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

// Settings backup
class SettingsDialogConfirmListener implements DialogCallback {

    final SettingsActivity activity;

    SettingsDialogConfirmListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle extras) {
        BackupManager backupManager = new BackupManager(activity);
        backupManager.backup();
    }
}
