/*
 * Popup menu handler that opens the photo screen for a row of the bait list fragment; the stored
 * value is an adapter position, not a row id.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class PositionMenuListener implements MenuItem.OnMenuItemClickListener {
    final BaitListFragment owner;
    final int position;

    PositionMenuListener(BaitListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.openPhoto(position);
        return true;
    }
}
