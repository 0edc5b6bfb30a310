/*
 * Forwards a click on the place dialog's neutral button to that dialog, which opens an editor for
 * a new place.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class AddPlaceClickListener implements View.OnClickListener {
  final PlaceDialogFragment dialog;

  AddPlaceClickListener(PlaceDialogFragment dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.showNewPlaceEditor();
  }
}
