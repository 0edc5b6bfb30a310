/*
 * Keeps a fish catalog item's pending flag in step with its row check box, whose tag holds the
 * FishItem it shows.
 */
package com.lormetix.fisherman.app;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final FishCatalogDialog.FishAdapter owner;
    final PlaceViewHolder holder;

    CheckedChangeListener(FishCatalogDialog.FishAdapter owner, PlaceViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The item is read from the tag when the event fires, so a recycled row updates whichever
        // item is bound at that moment.
        FishItem item = (FishItem) holder.checkBox.getTag();
        item.pending = compoundButton.isChecked();
    }
}
