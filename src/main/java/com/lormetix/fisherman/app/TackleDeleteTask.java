/*
 * Deletes or marks tackle rows by their _id values on a background thread, using the ids and data
 * held by the TackleDeleteConfirmListener. Afterwards the main thread asks TackleListFragment to
 * reload the list.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

@SuppressLint("StaticFieldLeak")
class TackleDeleteTask extends AsyncTask<Long, Void, Void> {

    final TackleDeleteConfirmListener owner;

    TackleDeleteTask(TackleDeleteConfirmListener listener) {
        super();
        owner = listener;
    }

    @Override
    protected Void doInBackground(Long... params) {
        // When the listener's succeeded flag is set, its names and photo names are passed along
        // with the ids; otherwise only the ids are passed.
        if (owner.succeeded)
            owner.fragment.database.deleteOrMarkRows(
                    "tackle", "_id",
                    owner.names, owner.photoNames, owner.ids, false
            );
        else
            owner.fragment.database.deleteOrMarkRows("tackle", "_id", owner.ids, false);
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
        // The reload is scheduled only after the database call has returned.
        TackleListFragment.scheduleReload(owner.fragment, -1L);
    }
}
