/*
 * Map tap handler that asks the user to confirm placing the spot at the tapped point. Confirmation
 * goes to a marker listener holding that point, and declining reopens the marker's info window.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.ConfirmDialog;
import com.google.android.gms.maps.model.LatLng;

class MapClickListener implements com.google.android.gms.maps.GoogleMap.OnMapClickListener {
    MapClickListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapClick(LatLng p1) {
        ConfirmDialog confirmDialog = new ConfirmDialog();
        // Build confirm message
        String msg = AppSettings.formatCoordinates(activity, p1.latitude, p1.longitude, false) + "\n" +
                activity.getResources().getString(R.string.set_place_message);
        confirmDialog.setMessage(activity.getResources().getString(R.string.app_name), msg, R.drawable.ic_launcher);
        confirmDialog.callback = new MapMarkerConfirmListener(this, p1);
        confirmDialog.negativeListener = new LocationDialogCallback(this);
        // A new dialog and new listeners are built on every tap.
        confirmDialog.show(activity.getSupportFragmentManager(), "set_poition");
    }

    final LocationActivity activity;
}
