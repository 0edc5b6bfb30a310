package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' marker options (not served by any registry).
 */
public class MarkerOptions {

    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
