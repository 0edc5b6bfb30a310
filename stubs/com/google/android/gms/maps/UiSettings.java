package com.google.android.gms.maps;

/**
 * Stand-in for Play services' map controls (not served by any registry): the plain map view has
 * none of these controls, so the settings change nothing.
 */
public class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
