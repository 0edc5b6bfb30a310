/*
 * Confirm handler for the fish picker: it gathers every catalog item marked pending, copies each
 * into a new FishItem and passes them to the dialog's callback along with their ids as a
 * comma-separated string. The dialog is dismissed whether or not a callback is set.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

class FishPickerClickListener implements DialogInterface.OnClickListener {
    final FishCatalogDialog owner;

    FishPickerClickListener(FishCatalogDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.callback != null) {
            StringBuilder selectedItems = new StringBuilder();
            Bundle bundle = new Bundle();
            // The first pass only counts pending items, so the array below can be sized exactly.
            int count = 0;
            for (FishItem item : owner.fishes) {
                if (item.pending) {
                    count++;
                }
            }

            int j = 0;
            FishItem[] fishes = new FishItem[count];
            for (int i = 0; i < owner.fishes.size(); i++) {
                FishItem item = owner.fishes.get(i);
                if (item.pending) {
                    fishes[j] = new FishItem();
                    fishes[j].copyFrom(item);
                    // Each id gets a leading comma: pending ids 3 and 7 give ",3,7", which the
                    // substring below trims to "3,7". With nothing pending the string stays empty
                    // and the array has length 0.
                    selectedItems.append(",");
                    selectedItems.append(item.id);
                    j++;
                }
            }
            String items = selectedItems.toString();
            if (!items.isEmpty()) {
                items = items.substring(1);
            }
            bundle.putParcelableArray("fish", fishes);
            bundle.putString("selected", items);
            owner.callback.onConfirm(dialog, bundle);
        }
        owner.getDialog().dismiss();
    }
}
