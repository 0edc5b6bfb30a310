/*
 * Confirmation callback for deleting tackle: it holds the fragment, a flag, two string arrays and
 * the row ids chosen when the dialog was shown, and on confirm starts a TackleDeleteTask that
 * reads them from this object.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class TackleDeleteConfirmListener implements DialogCallback {
    final TackleListFragment fragment;
    final boolean succeeded;
    final String[] names;
    final String[] photoNames;
    final Long[] ids;

    /**
     * The last parameter carries database row ids; it is stored as ids and passed on to execute.
     */
    TackleDeleteConfirmListener(TackleListFragment fragment, boolean succeeded, String[] names, String[] photoNames, Long[] positions) {
        this.fragment = fragment;
        this.succeeded = succeeded;
        this.names = names;
        this.photoNames = photoNames;
        this.ids = positions;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle bundle) {
        TackleDeleteTask deleteTask = new TackleDeleteTask(this);
        deleteTask.execute(ids);
    }
}
