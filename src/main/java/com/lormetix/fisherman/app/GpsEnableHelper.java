/*
 * Gets a single location for a caller. start() saves the context and callback, checks which of the
 * GPS and network providers are enabled and, if either location permission is granted, registers
 * one listener per enabled provider. The listener classes call back through the shared context,
 * callback and locationManager fields, so start() has to run before any of them fires. Ten seconds
 * later a timer task unregisters both listeners and reports the newer last-known fix of the
 * enabled providers, or null if there is none.
 */
package com.lormetix.fisherman.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;
import java.util.TimerTask;

// Obtain current location from GPS or network provider
class GpsEnableHelper {

    Context context;
    GpsEnableCallback callback;
    LocationManager locationManager;

    /**
     * These flags are kept in fields so the timeout task queries only the providers that were
     * enabled at start().
     */
    private boolean gpsEnabled = false;
    private boolean networkEnabled = false;

    // Handle location updates
    LocationListener gpsListener = new GpsUpdateListener(this);

    // Handle location updates
    LocationListener networkListener = new NetworkUpdateListener(this);

    // Start location provider
    void start(Context context, GpsEnableCallback callback) {
        this.context = context;
        this.callback = callback;
        locationManager = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        // Check status
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // With both providers off, start() returns before anything is scheduled, so the callback
        // is never called.
        if (!gpsEnabled && !networkEnabled) {
            return;
        }
        // Either the fine or the coarse permission is enough to continue; start() stops only when
        // both are missing.
        if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Start update location
        if (gpsEnabled) {
            // A minimum time of 0 and a minimum distance of 0 ask for every update the provider
            // produces.
            locationManager.requestLocationUpdates(LocationManager
                    .GPS_PROVIDER, 0, 0, gpsListener);
        }
        if (networkEnabled) {
            locationManager.requestLocationUpdates(LocationManager
                    .NETWORK_PROVIDER, 0, 0, networkListener);
        }
        // Timer to handle possible data absence
        Timer timer = new Timer();
        // The task is scheduled whenever start() gets this far. No reference to the Timer is kept,
        // so the task still runs once about 10 seconds later even if a listener has already
        // reported. A Timer runs its tasks on its own background thread, so onLocation from this
        // task is not called on the UI thread.
        timer.schedule(new LocationTimeoutTask(), 10000L);
    }

    // Timer to handle possible data absence
    private class LocationTimeoutTask extends TimerTask {

        @Override
        public void run() {
            Location location1 = null;
            Location location2 = null;
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Both removals run even for a provider that was never registered.
            locationManager.removeUpdates(gpsListener);
            locationManager.removeUpdates(networkListener);
            if (gpsEnabled) {
                location1 = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (networkEnabled) {
                location2 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // The fix with the later getTime() wins: a GPS time of 5000 against a network time of
            // 3000 picks GPS. Equal times pick the network fix because the comparison is strict.
            if (location1 != null && location2 != null) {
                if (location1.getTime() > location2.getTime()) {
                    callback.onLocation(location1);
                } else {
                    callback.onLocation(location2);
                }
            } else if (location1 != null) {
                callback.onLocation(location1);
            } else if (location2 != null) {
                callback.onLocation(location2);
            } else {
                callback.onLocation(null);
            }
        }
    }

    /**
     * Receives either one fix or null. The null comes only from the timeout task, when neither
     * enabled provider has a last-known fix.
     */
    interface GpsEnableCallback {

        void onLocation(Location location);
    }
}
