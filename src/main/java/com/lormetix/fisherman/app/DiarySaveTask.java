/*
 * Writes one diary entry to the "diary" table on a background thread. A positive id updates the
 * existing row, and any other id inserts a new one. Afterwards the main thread calls the owning
 * DiaryFragment's activateItem with the saved row's id; for an insert, that is the id the database
 * returned.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;

@SuppressLint("StaticFieldLeak")
class DiarySaveTask extends AsyncTask<DiaryItem, Void, Void> {

    final DiaryFragment owner;
    private long diaryId;

    DiarySaveTask(DiaryFragment diary_fragment) {
        super();
        owner = diary_fragment;
    }

    @Override
    protected Void doInBackground(DiaryItem... params) {
        final DiaryItem diary = params[0];
        diaryId = diary.id;
        final ContentValues values = new ContentValues();
        values.put("_comment", diary.comment);
        values.put("_precipitation", diary.precipitation);
        values.put("_temperature", diary.temperature);
        values.put("_pressure", diary.pressure);
        values.put("_humidity", diary.humidity);
        values.put("_cloudiness", diary.cloudiness);
        values.put("_wind_power", diary.windPower);
        values.put("_wind_direct", diary.windDirection);
        values.put("_date", diary.date);
        values.put("_date_end", diary.dateEnd);
        // Each save resets the shared flag to 0.
        values.put("_shared", 0);
        // A diary with no place stores place id 0.
        if (diary.place != null)
            values.put("_place", diary.place.id);
        else
            values.put("_place", 0);
        values.put("_photo", diary.photo);
        if (diaryId > 0) {
            values.put("_id", diary.id);
            owner.db.update("diary", values);
        } else {
            // Only new rows send the deleted flag as 0; updates do not include that column.
            values.put("_deleted", 0);
            diaryId = owner.db.insert("diary", values);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void nothing) {
        super.onPostExecute(nothing);
        owner.activateItem(diaryId);
    }
}
