/*
 * Starts CatchDeleteTask with the stored ids once the user confirms the delete dialog;
 * CatchListFragment.confirmDelete creates this listener with a single id.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class ConfirmDeleteCatchListener implements DialogCallback {
  final CatchListFragment fragment;
  final Long[] ids;

  ConfirmDeleteCatchListener(final CatchListFragment fragment, final Long[] ids) {
    this.fragment = fragment;
    this.ids = ids;
  }

  @Override

  public void onConfirm(DialogInterface dialog, Bundle data) {
    new CatchDeleteTask(this).execute(ids);
  }
}
