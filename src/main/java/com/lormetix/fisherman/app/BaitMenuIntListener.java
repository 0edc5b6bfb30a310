/*
 * Menu click handler that asks the owning BaitListFragment to show the edit row for the list
 * position fixed at construction.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class BaitMenuIntListener implements MenuItem.OnMenuItemClickListener {

    final BaitListFragment owner;
    final int position;

    BaitMenuIntListener(BaitListFragment fragment, int position) {
        owner = fragment;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.showEditRow(position);
        // Returning true marks the click as consumed.
        return true;
    }
}
