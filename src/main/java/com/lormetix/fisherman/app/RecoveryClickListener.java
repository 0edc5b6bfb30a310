/*
 * Preference click handler that requests write access to external storage. It opens the recovery
 * dialog only when that request reports success.
 */
package com.lormetix.fisherman.app;

import android.Manifest;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.lormetix.common.SystemUtils;

class RecoveryClickListener implements Preference.OnPreferenceClickListener {
    RecoveryClickListener(AppSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference p1) {
        FragmentActivity activity = fragment.getActivity();
        // Request code 104 differs from the backup's 103. Returning false reports the click as
        // unhandled while permission is missing.
        if (SystemUtils.requestPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                104)) {
            fragment.showRecoveryDialog(activity);
            return true;
        }
        else {
            return false;
        }
    }

    private final AppSettingsFragment fragment;
}
