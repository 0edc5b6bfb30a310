/*
 * Deletes bait rows off the UI thread using the ids and flags held by a BaitDeleteConfirmListener,
 * then asks the owner to reload its list with no row to reselect.
 */
package com.lormetix.fisherman.app;

import android.os.AsyncTask;

class BaitDeleteTask extends AsyncTask<Long, Void, Void> {
    final BaitDeleteConfirmListener request;

    BaitDeleteTask(BaitDeleteConfirmListener request) {
        super();
        this.request = request;
    }

    @Override
    protected Void doInBackground(Long... p) {
        // The flag picks the overload that also takes the listener's names and paths; the Long
        // varargs given to execute are not read, since the ids come from the listener.
        if (request.flagged) {
            request.owner.database.deleteOrMarkRows("bait", "_id", request.names, request.paths, request.ids, false);
        } else {
            request.owner.database.deleteOrMarkRows("bait", "_id", request.ids, false);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread after the delete; -1 reloads the list without scrolling to a row.
        request.owner.scheduleSelect(-1);
    }
}
