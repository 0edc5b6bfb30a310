/*
 * Opens the trophy's place through the owning TrophyDetailFragment, reading the owner from the
 * load task at click time rather than at construction.
 */
package com.lormetix.fisherman.app;

import android.view.View;

/**
 * Слушатель нажатия кнопки отображения рыболовного места на карте.
 */
class ShowPlaceListener implements View.OnClickListener {
    final TrophyDetailFragment.LoadTrophyTask task;

    ShowPlaceListener(TrophyDetailFragment.LoadTrophyTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        TrophyDetailFragment owner = task.owner;
        owner.openLocation(owner.trophy.place);
    }
}
