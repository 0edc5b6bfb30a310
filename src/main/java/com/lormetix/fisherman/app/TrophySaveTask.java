/*
 * Writes one trophy to the trophy table off the UI thread, then hands its id to the owning list
 * fragment. A positive id updates that row. Otherwise a new row is inserted with the deleted flag
 * cleared, and the id returned by insert replaces trophyId. onPostExecute runs on the UI thread
 * and passes trophyId to setActivatedId.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;

/**
 * Save trophy in database
 */
@SuppressLint("StaticFieldLeak")
class TrophySaveTask extends AsyncTask<TrophyItem, Void, Void> {

    final TrophyListFragment owner;
    private long trophyId;

    TrophySaveTask(TrophyListFragment owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(TrophyItem... params) {
        TrophyItem trophy = params[0];
        trophyId = trophy.id;

        ContentValues values = new ContentValues();
        values.put("_comment", trophy.comment);
        values.put("_length", trophy.length);
        values.put("_weight", trophy.weight);
        values.put("_date", trophy.date);
        values.put("_shared", 0);

        // A missing fish or place goes into the values as id 0 rather than being left out, and
        // _shared is set to 0 on every save.
        if (trophy.fish != null) {
            values.put("_fish", trophy.fish.id);
        } else {
            values.put("_fish", 0);
        }

        if (trophy.place != null) {
            values.put("_place", trophy.place.id);
        } else {
            values.put("_place", 0);
        }

        if (trophyId > 0) {
            // if trophy exists > update trophy
            values.put("_id", trophy.id);
            owner.dbHelper.update("trophy", values);
        } else {
            // if new trophy > insert trophy
            values.put("_deleted", 0);
            trophyId = owner.dbHelper.insert("trophy", values);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        owner.setActivatedId(trophyId);
    }

}
