/*
 * Menu click handler that calls TackleListFragment's static openPhoto for its owning fragment and
 * the captured list position, and reports the click as handled.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class MenuIntAltActionListener implements MenuItem.OnMenuItemClickListener {

    final TackleListFragment owner;
    final int position;

    MenuIntAltActionListener(TackleListFragment fragment, int position) {
        owner = fragment;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        TackleListFragment.openPhoto(owner, position);
        return true;
    }
}
