/*
 * Context-menu click handler bound to one row position of a FishCatalogFragment; a click calls
 * showEditRow with that position and returns true to mark the click handled.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

/**
 * Listener which handles click on item context menu
 */
class IndexedMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final FishCatalogFragment owner;
    final int position;

    IndexedMenuItemListener(FishCatalogFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.showEditRow(position);
        return true;
    }

}
