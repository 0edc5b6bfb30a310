/*
 * Menu click listener that opens the CatchListFragment editor for the stored item id and returns
 * true so the click counts as consumed.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class CatchListMenuItemListener implements MenuItem.OnMenuItemClickListener {

    final long itemId;
    final CatchListFragment fragment;

    CatchListMenuItemListener(CatchListFragment fragment, long itemId) {
        this.fragment = fragment;
        this.itemId = itemId;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        fragment.openEditor(itemId);
        return true;
    }
}
