package com.lormetix.fisherman.app;

import android.view.MenuItem;

/**
 * Menu handler holding an id; passes it to viewTrophiesFromDiary and consumes the click.
 */
class TrophyMenuLongListener implements MenuItem.OnMenuItemClickListener {

    final TackleListFragment owner;
    final long trophyId;

    TrophyMenuLongListener(TackleListFragment fragment, long id) {
        owner = fragment;
        trophyId = id;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        TackleListFragment.confirmDelete(owner, trophyId);
        return true;
    }
}
