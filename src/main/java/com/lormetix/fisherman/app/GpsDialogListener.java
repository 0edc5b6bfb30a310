/*
 * When the GPS dialog is confirmed, opens the system location-source settings screen for a result,
 * so the outcome returns to LocationActivity with request code 106.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.lormetix.common.DialogCallback;

// Handle GPS dialog buttons
class GpsDialogListener implements DialogCallback {

    final LocationActivity activity;

    GpsDialogListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle extras) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, 106);
    }
}
