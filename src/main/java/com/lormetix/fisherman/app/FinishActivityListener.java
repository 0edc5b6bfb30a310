/*
 * Closes the photos screen when the dialog is confirmed; unlike DismissPhotosListener, it leaves
 * the changed flag unchanged.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class FinishActivityListener implements DialogCallback {
  final PhotosActivity activity;

  FinishActivityListener(final PhotosActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onConfirm(DialogInterface dialog, Bundle data) {
    activity.finish();
  }
}
