package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Listener which returns an empty place selection from the place picker dialog.
 */
class PlaceDialogClickListener implements DialogInterface.OnClickListener {

    final PlacePickerDialog dialogFragment;

    PlaceDialogClickListener(PlacePickerDialog dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * The dialog is dismissed whether or not a listener is set.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If the clear callback is set, notify it.
        if (dialogFragment.clearCallback != null) {
            // An empty PlaceItem array under "place" tells the listener that no place was chosen.
            Bundle placeBundle = new Bundle();

            Parcelable[] parcelablePlaces = new PlaceItem[0];
            placeBundle.putParcelableArray("place", parcelablePlaces);
            dialogFragment.clearCallback.onConfirm(dialog, placeBundle);
        }

        // Close dialog
        dialogFragment.getDialog().dismiss();
    }

}
