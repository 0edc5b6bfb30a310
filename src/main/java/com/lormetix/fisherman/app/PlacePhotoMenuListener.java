/*
 * Popup menu handler that opens the photo at the list position captured at construction and
 * returns true to mark the click as handled.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class PlacePhotoMenuListener implements MenuItem.OnMenuItemClickListener {
    final PlaceListFragment owner;
    final int position;

    PlacePhotoMenuListener(PlaceListFragment fragment, int i) {
        owner = fragment;
        position = i;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.openPhoto(position);
        return true;
    }
}
