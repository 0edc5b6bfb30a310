/*
 * Carries what a place deletion needs from the confirmation dialog to the background task: the
 * fragment to refresh, whether dependent rows exist, the dependent tables with their linking
 * columns, and the ids to delete.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

//----------------------------------------------------------------------------------------------------------------------
class DeleteConfirmCallback implements DialogCallback {
    final PlaceListFragment fragment;
    final boolean hasPhotos;
    final String[] tables;
    final String[] columns;
    final Long[] ids;

    DeleteConfirmCallback(PlaceListFragment fragment, boolean hasPhotos, String[] tables, String[] columns, Long[] ids) {
        this.fragment = fragment;
        this.hasPhotos = hasPhotos;
        this.tables = tables;
        this.columns = columns;
        this.ids = ids;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle data) {
        // Confirming starts the delete on a background task, which reads all its inputs, ids
        // included, from this object.
        new PlaceDeleteTask(this).execute(ids);
    }
};
//----------------------------------------------------------------------------------------------------------------------
