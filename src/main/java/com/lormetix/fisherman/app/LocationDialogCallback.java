/*
 * Negative-answer handler for the map placement prompt. It reopens the current marker's info
 * window if a marker exists and ignores the dialog and result.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogResultListener;

class LocationDialogCallback implements DialogResultListener{
    LocationDialogCallback(MapClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogResult(DialogInterface dialog, Bundle result) {
        if (owner.activity.marker != null) {
            owner.activity.marker.showInfoWindow();
        }
    }

    final MapClickListener owner;
}
