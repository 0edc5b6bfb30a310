/*
 * Toggles whether a fish is usable: the clicked view's tag must be the row's FishItem, and the
 * flipped usable flag is passed to the catalog fragment together with the fish id.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class FishItemClickListener implements View.OnClickListener {
    final FishCatalogFragment.FishCursorAdapter holder;

    FishItemClickListener(FishCatalogFragment.FishCursorAdapter fishCursorAdapter) {
        holder = fishCursorAdapter;
    }

    @Override
    public void onClick(View v) {
        FishItem fish = (FishItem) v.getTag();
        holder.fragment.setFishUse(fish.id, !fish.usable);
    }

}
