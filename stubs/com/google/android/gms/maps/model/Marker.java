package com.google.android.gms.maps.model;

/**
 * Stand-in for Play services' map marker (not served by any registry): it keeps its position;
 * there is no map renderer to draw it or its info window.
 */
public class Marker {

    private LatLng position;

    public Marker(MarkerOptions options) {
        position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void showInfoWindow() {
    }
}
