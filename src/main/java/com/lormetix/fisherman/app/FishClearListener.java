/*
 * Dialog button handler for the fish catalog's clear action. It reports an empty fish array under
 * "fish" to the clear callback, if one is set, and then dismisses the catalog dialog.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

class FishClearListener implements DialogInterface.OnClickListener {

    final FishCatalogDialog owner;

    FishClearListener(FishCatalogDialog catalog) {
        owner = catalog;
    }

    @Override
    public void onClick(DialogInterface wrapped_dialog, int which) {
        if (owner.clearCallback != null) {
            // report an empty fish selection
            Bundle no_fish = new Bundle();
            no_fish.putParcelableArray("fish", new FishItem[0]);
            owner.clearCallback.onConfirm(wrapped_dialog, no_fish);
        }
        // Dismissal happens even when there is no callback.
        owner.getDialog().dismiss();
    }
}
