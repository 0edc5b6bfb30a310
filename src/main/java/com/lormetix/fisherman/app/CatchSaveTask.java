/*
 * Writes one catch to the catch table off the UI thread, then asks the owning list fragment to
 * reload and select it. doInBackground builds the column values from the first CatchItem argument.
 * It updates the row when the item has a positive id and inserts a new row otherwise. The
 * resulting id is kept in catchId and passed to reloadAndSelect in onPostExecute, which AsyncTask
 * runs on the UI thread after the background step.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;

/**
 * Save catch in database
 */
@SuppressLint("StaticFieldLeak")
class CatchSaveTask extends AsyncTask<CatchItem, Void, Void> {

    /**
     * Supplies the database and receives reloadAndSelect with the saved catch id.
     */
    final CatchListFragment fragment;
    /**
     * Starts as the item's id and is replaced by the new row id on insert, so onPostExecute always
     * reports the row that was written.
     */
    private long catchId;

    CatchSaveTask(CatchListFragment frag) {
        this.fragment = frag;
    }

    @Override
    protected Void doInBackground(CatchItem... params) {
        CatchItem c = params[0];
        catchId = c.id;

        ContentValues values = new ContentValues();
        values.put("_comment", c.comment);
        values.put("_number", c.number);
        values.put("_weight", c.weight);
        values.put("_depth", c.depth);
        values.put("_shared", 0);

        // A missing fish, tackle or bait goes into the values as id 0 rather than being left out,
        // and _shared is set to 0 on every save.
        if (c.fish != null) {
            values.put("_fish", c.fish.id);
        } else {
            values.put("_fish", 0);
        }
        if (c.tackle1 != null) {
            values.put("_tackle1", c.tackle1.id);
        } else {
            values.put("_tackle1", 0);
        }
        if (c.tackle2 != null) {
            values.put("_tackle2", c.tackle2.id);
        } else {
            values.put("_tackle2", 0);
        }
        if (c.tackle3 != null) {
            values.put("_tackle3", c.tackle3.id);
        } else {
            values.put("_tackle3", 0);
        }
        if (c.bait1 != null) {
            values.put("_bait1", c.bait1.id);
        } else {
            values.put("_bait1", 0);
        }
        if (c.bait2 != null) {
            values.put("_bait2", c.bait2.id);
        } else {
            values.put("_bait2", 0);
        }
        if (c.bait3 != null) {
            values.put("_bait3", c.bait3.id);
        } else {
            values.put("_bait3", 0);
        }

        // An id of 0 or below marks a new catch; only a new row gets the current diary id and a
        // cleared deleted flag, while an update leaves both columns out of the values.
        if (catchId > 0) {
            // if catch exists > update catch
            values.put("_id", c.id);
            fragment.db.update("catch", values);
        } else {
            // if new catch > insert catch
            values.put("_diary", CatchListFragment.diaryId);
            values.put("_deleted", 0);
            catchId = fragment.db.insert("catch", values);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        fragment.reloadAndSelect(catchId);
    }

}
