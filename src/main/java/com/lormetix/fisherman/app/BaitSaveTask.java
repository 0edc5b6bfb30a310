/*
 * Writes one bait to the "bait" table off the main thread. A positive id updates the existing row,
 * and any other id inserts a new row. Once the write is done, the main thread passes the resulting
 * id to the owning BaitListFragment's markCaught.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;

@SuppressLint("StaticFieldLeak")
class BaitSaveTask extends AsyncTask<BaitItem, Void, Void> {

    final BaitSaveResultListener owner;
    private BaitItem bait;
    private long baitId;

    BaitSaveTask(BaitSaveResultListener fragment) {
        super();
        owner = fragment;
    }

    @Override
    protected Void doInBackground(BaitItem... params) {
        bait = params[0];
        baitId = bait.id;

        ContentValues values = new ContentValues();
        values.put("_name", bait.name);
        values.put("_comment", bait.comment);
        // Every save clears the shared flag, whether it updates or inserts.
        values.put("_shared", 0);
        // An id of zero or below means a new bait; the id returned by insert replaces it, so
        // onPostExecute reports the new row's id.
        if (baitId > 0) {
            values.put("_id", bait.id);
            owner.owner.database.update("bait", values);
        } else {
            values.put("_deleted", 0);
            baitId = owner.owner.database.insert("bait", values);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
        owner.owner.markCaught(baitId);
    }
}
