/*
 * Runs a confirmed place deletion off the main thread, then tells the fragment to reload its list.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

@SuppressLint("StaticFieldLeak")
class PlaceDeleteTask extends AsyncTask<Long, Void, Void> {
    final DeleteConfirmCallback request;

    PlaceDeleteTask(DeleteConfirmCallback request) {
        super();
        this.request = request;
    }

    @Override
    protected Void doInBackground(Long... args) {
        // When dependent rows exist, the table and column lists are passed as well, so those
        // tables are handled along with the place rows.
        if (request.hasPhotos)
            request.fragment.db.deleteOrMarkRows("place", "_id", request.tables, request.columns, request.ids, false);
        else
            request.fragment.db.deleteOrMarkRows("place", "_id", request.ids, false);
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // An id of -1 leaves no row to scroll to after the reload, since onLoadFinished only acts
        // on ids of zero or more.
        request.fragment.onPlaceChanged(-1);
    }
}
