/*
 * Row click handler for the fish catalog that flips the row's check box to the opposite of the
 * bound item's pending flag.
 */
package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.AdapterView;

class ItemCheckToggleListener implements AdapterView.OnItemClickListener {
    final FishCatalogDialog owner;

    ItemCheckToggleListener(FishCatalogDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        PlaceViewHolder holder = (PlaceViewHolder) view.getTag();
        FishItem item = (FishItem) holder.checkBox.getTag();
        // Only the box changes here; item.pending follows through the box's check-change listener
        // when one is set, which fires only if the state actually changes.
        holder.checkBox.setChecked(!item.pending);
    }
}
