/*
 * Menu click handler that asks its DiaryFragment to open the photos for the captured diary id, and
 * consumes the click.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class DiaryMenuLongActionListener implements MenuItem.OnMenuItemClickListener {

    final DiaryFragment owner;
    final long diaryId;

    DiaryMenuLongActionListener(DiaryFragment fragment, long id) {
        owner = fragment;
        diaryId = id;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.openPhotos(diaryId);
        return true;
    }
}
