/*
 * Popup-menu item handler that opens the place editor for the list position captured at creation
 * and reports the click as consumed.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class OptionMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final PlaceListFragment owner;
    final int position;

    OptionMenuItemClickListener(PlaceListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        owner.showPlaceEditor(position);
        return true;
    }
}
