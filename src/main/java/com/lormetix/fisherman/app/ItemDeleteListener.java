package com.lormetix.fisherman.app;

import android.view.MenuItem;

// Opens the photos of a trophy from its row menu
class ItemDeleteListener implements MenuItem.OnMenuItemClickListener {
    //владелец класса
    final TrophyListFragment owner;
    // Id of the trophy
    final long itemId;

    //конструктор
    ItemDeleteListener(TrophyListFragment parent, long rowId) {
        owner = parent;
        itemId = rowId;
    }

    /**
     * Returning true marks the click as handled.
     */
    public boolean onMenuItemClick(MenuItem item) {
        owner.openPhotos(itemId);
        return true;
    }
}
