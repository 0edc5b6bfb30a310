/*
 * Handles the save button of the place edit dialog. When the name passes the non-empty check, it
 * copies the name, the comment and a parsed GMT offset into the place, then hands the place to the
 * callback under "place".
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

class PlaceSaveClickListener implements View.OnClickListener {

    final PlaceEditDialog fragment;
    final androidx.appcompat.app.AlertDialog dialog;

    PlaceSaveClickListener(PlaceEditDialog fragment, androidx.appcompat.app.AlertDialog dialog) {

        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        boolean ok = AppSettings.checkNotEmpty(fragment.getActivity(), fragment.nameEdit, R.string.text_place_name);

        if (ok) {
            Bundle bundle = new Bundle();

            fragment.place.name = fragment.nameEdit.getText().toString();
            fragment.place.comment = fragment.commentEdit.getText().toString();

            int gmt = 0;

            try {
                gmt = Integer.parseInt(fragment.gmtEdit.getText().toString().trim());
            } catch (Exception ex) {}

            // Empty or non-numeric input parses to 0, and any 0 is stored as 111.
            fragment.place.gmtOffset = gmt == 0 ? 111 : gmt;

            bundle.putParcelable("place", fragment.place);
            fragment.callback.onConfirm(dialog, bundle);
            // Reached only after validation passes, so a blank name leaves the dialog open.
            dialog.dismiss();
        }

    }
}
