package com.lormetix.fisherman.app;

import android.view.MenuItem;

/**
 * Passes a list position, not a database id, to openPhoto. Returning true consumes the click.
 */
class IndexMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final int position;
    final FishCatalogFragment owner;

    IndexMenuItemListener(FishCatalogFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        owner.openPhoto(position);
        return true;
    }
}
