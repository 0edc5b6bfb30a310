/*
 * Menu click handler that passes its owning fragment and the tackle id captured at construction to
 * TackleListFragment's static confirmDelete, and consumes the click.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class TackleDeleteMenuListener implements MenuItem.OnMenuItemClickListener {

    final TackleListFragment owner;
    final long tackleId;

    TackleDeleteMenuListener(TackleListFragment fragment, long id) {
        owner = fragment;
        tackleId = id;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        TackleListFragment.confirmDelete(owner, tackleId);
        return true;
    }
}
