/*
 * Passes the first network location fix to GpsEnableHelper's callback, then stops updates from
 * both providers, so after it fires only the helper's timeout task can still report.
 */
package com.lormetix.fisherman.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

// Handle location updates
class NetworkUpdateListener implements LocationListener {

    final GpsEnableHelper outer;

    NetworkUpdateListener(GpsEnableHelper outer) {
        this.outer = outer;
    }

    @Override
    public void onLocationChanged(Location location) {
        // If neither location permission is granted, the fix is ignored and both listeners stay
        // registered.
        if (androidx.core.content.ContextCompat.checkSelfPermission(outer.context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(outer.context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        outer.callback.onLocation(location);
        // The callback has already run when the updates are removed. Removing outer.gpsListener
        // too keeps the GPS provider from delivering another fix.
        outer.locationManager.removeUpdates(this);
        outer.locationManager.removeUpdates(outer.gpsListener);
    }

    @Override
    public void onStatusChanged(String locationProvider, int status, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
