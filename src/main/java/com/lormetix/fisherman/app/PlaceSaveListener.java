/*
 * On dialog confirm, takes the place stored in the Bundle under the key "place" and saves it with
 * a background PlaceSaveTask.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class PlaceSaveListener implements DialogCallback
{
    final PlaceDialogFragment owner;
    PlaceSaveListener(PlaceDialogFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface sender, Bundle data )
    {
        PlaceItem place = data.getParcelable("place");
        new PlaceSaveTask(this).execute(place);
    }
}
