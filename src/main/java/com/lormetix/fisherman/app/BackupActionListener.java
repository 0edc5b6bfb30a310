/*
 * Dialog confirmation callback that runs a backup through a BackupManager built on the activity
 * hosting the settings fragment.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class BackupActionListener implements DialogCallback {
    BackupActionListener(AppSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle args) {
        // Do backup action
        BackupManager mgr = new BackupManager(fragment.getActivity());
        // A new manager is created for each confirmation, so nothing carries over between backups.
        mgr.backup();
    }

    private final AppSettingsFragment fragment;
}
