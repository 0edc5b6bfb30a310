/*
 * Clears the photos screen's changed flag before finishing it, so any check of that flag during
 * finish sees false.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogResultListener;

class DismissPhotosListener implements DialogResultListener {
  final PhotosActivity activity;

  DismissPhotosListener(final PhotosActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onDialogResult(DialogInterface dialog, Bundle data) {
    activity.changed = false;
    activity.finish();
  }
}
