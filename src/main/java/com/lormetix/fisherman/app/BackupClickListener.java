/*
 * Preference click handler that asks for write access to external storage. It opens the backup
 * dialog on the settings fragment only when that permission request reports success.
 */
package com.lormetix.fisherman.app;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.lormetix.common.SystemUtils;

class BackupClickListener implements Preference.OnPreferenceClickListener {
    BackupClickListener(AppSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference p1) {
        FragmentActivity activity = fragment.getActivity();
        // 103 is the request code passed with the request. Returning false while permission is not
        // granted reports the click as unhandled.
        if (SystemUtils.requestPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                103)) {
            fragment.showBackupDialog(activity);
            return true;
        }
        else {
            return false;
        }
    }

    private final AppSettingsFragment fragment;
}
