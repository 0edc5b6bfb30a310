package com.google.android.gms.maps;

/**
 * Stand-in for Play services' map-ready callback (not served by any registry).
 */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap map);
}
