/*
 * Confirming the restore dialog starts a backup restore on the fragment's activity. The completion
 * callback reaches the fragment through this listener's field.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class RestoreConfirmListener implements DialogCallback {
    final AppSettingsFragment fragment;

    RestoreConfirmListener(AppSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle data) {
        // Restores a backup, and the callback then restarts the main activity.
        BackupManager manager = new BackupManager(this.fragment.getActivity());
        // The listener is set before restore() is called, so the finished restore is reported to
        // it.
        manager.setListener(new RestoreFinishedCallback(this));
        manager.restore();
    }
}
