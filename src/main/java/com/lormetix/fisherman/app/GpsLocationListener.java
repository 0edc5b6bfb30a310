/*
 * GPS location callback for the location screen. A fix updates the coordinates and moves the
 * marker unless the user already chose a place. It then unregisters both this listener and the
 * network listener.
 */
package com.lormetix.fisherman.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class GpsLocationListener implements LocationListener {
    final LocationActivity activity;

    GpsLocationListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Set only if not user received coordinates
        if (!activity.hasLocation) {
            activity.latitude = location.getLatitude();
            activity.longitude = location.getLongitude();
            activity.moveMarker();
        }
        // Release location managers
        if (!((androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) && (androidx.core.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED))) {
            // Reached unless both fine and coarse location are denied. Removing both listeners
            // means the first fix from either provider ends the updates.
            activity.locationManager.removeUpdates(this);
            activity.locationManager.removeUpdates(activity.networkListener);
        }
    }

    /**
     * Provider status and availability changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
