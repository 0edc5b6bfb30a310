/*
 * Menu click handler that calls TackleListFragment's static showEditor with its owning fragment
 * and the list position captured at construction, and consumes the click.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class MenuIntActionListener implements MenuItem.OnMenuItemClickListener {

    final TackleListFragment owner;
    final int position;

    MenuIntActionListener(TackleListFragment fragment, int position) {
        owner = fragment;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        TackleListFragment.showEditor(owner, position);
        return true;
    }
}
