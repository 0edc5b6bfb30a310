/*
 * Sends the tapped PlaceItem to the place dialog's callback under the "place" key, then closes the
 * dialog. The dialog closes even without a callback, and then the choice is dropped.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

/**
 * Слушатель нажатия на элемент списка.
 */
class PlaceItemClickListener implements AdapterView.OnItemClickListener {
    final PlaceDialogFragment dialog;

    PlaceItemClickListener(PlaceDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (dialog.callback != null) {
            final Bundle b = new Bundle();
            b.putParcelable("place", (PlaceItem) parent.getItemAtPosition(position));
            dialog.callback.onConfirm(dialog.getDialog(), b);
        }
        dialog.getDialog().dismiss();
    }
}
