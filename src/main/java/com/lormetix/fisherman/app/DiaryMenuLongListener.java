/*
 * Menu click handler that asks its DiaryFragment to open the diary editor for the captured diary
 * id, and consumes the click.
 */
package com.lormetix.fisherman.app;

import android.view.MenuItem;

class DiaryMenuLongListener implements MenuItem.OnMenuItemClickListener {

    final DiaryFragment owner;
    final long diaryId;

    DiaryMenuLongListener(DiaryFragment fragment, long id) {
        owner = fragment;
        diaryId = id;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        owner.openEditDiary(diaryId);
        return true;
    }
}
