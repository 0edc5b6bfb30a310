package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

/**
 * Listener for confirm dialog for use on BaitListFragment.<br/>
 * <p/>
 * Слушатель диалога подтверждения удаления.
 */
class BaitDeleteConfirmListener implements DialogCallback {

  final BaitListFragment owner;
  final boolean flagged;
  final String[] names;
  final String[] paths;
  final Long[] ids;

  /**
   * Listener for confirm dialog for use on BaitListFragment.
   */
  BaitDeleteConfirmListener(BaitListFragment owner, boolean flagged, String[] names, String[] paths, Long[] ids) {
    this.owner = owner;
    this.flagged = flagged;
    this.names = names;
    this.paths = paths;
    this.ids = ids;
  }

  /**
   * Starts the delete task for the confirmed ids.<br/><br/>
   * <p/>
   * Запуск удаления элементов с переданными идентификаторами.
   */
  @Override
  public void onConfirm(DialogInterface view, Bundle bundle) {
    // The task receives this listener along with the ids, so the flag, names and paths stay
    // reachable through it.
    BaitDeleteTask task = new BaitDeleteTask(this);
    task.execute(ids);
  }

}
