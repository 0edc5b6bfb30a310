/*
 * A menu click passes the stored item id to the owner's confirmDelete and returns true to mark the
 * click as handled.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class PlaceDeleteMenuListener implements MenuItem.OnMenuItemClickListener {
    final PlaceListFragment owner;
    final long itemId;

    PlaceDeleteMenuListener(PlaceListFragment owner, long itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.confirmDelete(itemId);
        return true;
    }
}
