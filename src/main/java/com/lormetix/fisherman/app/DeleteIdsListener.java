/*
 * When the user confirms the delete dialog, starts a TrophyDeleteTask that is given this listener,
 * and through it the trophy list owner and the ids to delete.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class DeleteIdsListener implements DialogCallback {
  final TrophyListFragment owner;
  final Long[] ids;

  DeleteIdsListener(final TrophyListFragment owner, final Long[] ids) {
    this.owner = owner;
    this.ids = ids;
  }

  @Override
  public void onConfirm(DialogInterface dialog, Bundle data) {
    new TrophyDeleteTask(this).execute(ids);
  }
}
