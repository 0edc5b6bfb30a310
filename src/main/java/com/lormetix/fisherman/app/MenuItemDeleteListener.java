/*
 * Menu click listener that asks its TrophyListFragment to confirm deleting the item with the
 * stored id, and returns true to consume the click.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class MenuItemDeleteListener implements MenuItem.OnMenuItemClickListener {

    final long itemId;
    final TrophyListFragment owner;

    MenuItemDeleteListener(TrophyListFragment owner, long itemId) {
        this.owner = owner;
        this.itemId = itemId;
    }

    @Override
    public boolean onMenuItemClick(android.view.MenuItem menuItem) {
        owner.confirmDelete(itemId);
        return true;
    }
}
