/*
 * Handler for a row's menu button that opens the fragment's popup menu, anchored on the clicked
 * view, for the trophy id captured when the row was bound.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class TrophyMenuClickListener implements View.OnClickListener {
    final TrophyListFragment.TrophyCursorAdapter holder;
    final long trophyId;

    TrophyMenuClickListener(TrophyListFragment.TrophyCursorAdapter trophyCursorAdapter, long j) {
        holder = trophyCursorAdapter;
        trophyId = j;
    }

    @Override
    public void onClick(View v) {
        holder.fragment.showItemMenu(v, trophyId);
    }
}
