/*
 * Location listener that forwards each fix to GpsEnableHelper's callback, then stops location
 * updates for itself and for the helper's network listener, so one fix ends the search. Provider
 * status events are ignored.
 */
package com.lormetix.fisherman.app;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

class GpsUpdateListener implements LocationListener {

	final GpsEnableHelper owner;

	GpsUpdateListener(GpsEnableHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		
		// The callback runs before the permission check, so every fix is delivered even when
		// updates cannot be removed.
		this.owner.callback.onLocation(location);
		
		// Removing updates needs a location permission. If neither fine nor coarse is granted it
		// returns early, and both listeners stay registered.
		if (ContextCompat.checkSelfPermission(owner.context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(owner.context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}

		this.owner.locationManager.removeUpdates(this);
		// The network listener is removed too, so a fix from either provider ends both requests.
		this.owner.locationManager.removeUpdates(this.owner.networkListener);
	}

	@Override
	public void onProviderDisabled(String provider) {	
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
