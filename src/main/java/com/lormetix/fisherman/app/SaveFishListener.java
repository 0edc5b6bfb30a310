/*
 * Reads the edited fish from the dialog's result bundle under "fish" and passes it to
 * SaveFishTask, which writes it and refreshes the catalog.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class SaveFishListener implements DialogCallback {
  final FishCatalogFragment owner;

  SaveFishListener(final FishCatalogFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onConfirm(DialogInterface dialog, Bundle data) {
    FishItem fish = data.getParcelable("fish");
    new SaveFishTask(this).execute(fish);
  }
}
