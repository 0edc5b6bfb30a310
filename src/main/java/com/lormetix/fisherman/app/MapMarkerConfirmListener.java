/*
 * Once the user confirms the dialog, moves the activity's marker to the position captured when the
 * listener was built and opens the marker's info window.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;
import com.google.android.gms.maps.model.LatLng;

// Confirm new marker position
class MapMarkerConfirmListener implements DialogCallback {

    final LatLng latLng;
    final MapClickListener listener;

    MapMarkerConfirmListener(MapClickListener listener, LatLng latLng) {
        this.listener = listener;
        this.latLng = latLng;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle extras) {
        listener.activity.marker.setPosition(latLng);
        listener.activity.marker.showInfoWindow();
    }
}
