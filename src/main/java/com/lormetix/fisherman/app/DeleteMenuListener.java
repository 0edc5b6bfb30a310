/*
 * Popup menu handler that asks the bait list fragment to delete the row whose database id was
 * fixed at construction.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class DeleteMenuListener implements MenuItem.OnMenuItemClickListener {
    final BaitListFragment owner;
    final long id;

    DeleteMenuListener(BaitListFragment owner, long id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.deleteBait(id);
        // Returning true marks the click as handled.
        return true;
    }
}
