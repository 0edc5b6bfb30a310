/*
 * Holds the coordinates and name picked on the map. When the user confirms the query dialog,
 * writes them into the fragment's placeItem and starts a forced forecast load.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

// Get weather at selected place
class WeatherQueryConfirmListener implements DialogCallback {

    final double latitude;
    final double longitude;
    final String placeName;
    final WeatherListFragment fragment;

    WeatherQueryConfirmListener(WeatherListFragment fragment, double latitude, double longitude,
            String placeName) {
        this.fragment = fragment;
        this.latitude = latitude;
        this.longitude = longitude;
        this.placeName = placeName;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle extras) {
        // placeItem's id and gmtOffset are not changed here; they keep their earlier values.
        fragment.placeItem.latitude = latitude;
        fragment.placeItem.longitude = longitude;
        fragment.placeItem.name = placeName;
        // Goes through the static accessor because fetchWeather() is private to the fragment. The
        // forced flag matches the refresh action, not the initial load in onCreate().
        WeatherListFragment.fetchWeatherOf(fragment, true);
    }
}
