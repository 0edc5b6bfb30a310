/*
 * Applies a map type chosen in a selector to the activity's map and records the chosen index in
 * the activity's settings.
 */
package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.AdapterView;

// Map type changed
class MapTypeSelectListener implements AdapterView.OnItemSelectedListener {

    final LocationActivity activity;

    MapTypeSelectListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selecting the index that is already stored does nothing.
        if (activity.settings.mapType == position) {
            return;
        }
        // If there is no map yet, the choice is dropped and settings keep the old index.
        if (activity.map == null) {
            return;
        }
        activity.settings.mapType = position;
        // Index 1 gives map type 1. Every other index, 0 included, gives type 4.
        if (activity.settings.mapType == 1) {
            activity.map.setMapType(1);
        } else {
            activity.map.setMapType(4);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
