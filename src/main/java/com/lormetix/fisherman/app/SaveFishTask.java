/*
 * Writes one fish to the fish table in the background, then refreshes the owning catalog on the
 * main thread so the saved fish is selected.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.os.AsyncTask;

@SuppressLint("StaticFieldLeak")
class SaveFishTask extends AsyncTask<FishItem, Void, Void> {
  final SaveFishListener owner;
  /**
   * Set in doInBackground and read in onPostExecute; AsyncTask runs these two in that order, so
   * the refresh sees the final id.
   */
  private long fishId;

  SaveFishTask(SaveFishListener owner) {
    super();
    this.owner = owner;
  }

  @Override
  protected Void doInBackground(FishItem... params) {
    FishItem item = params[0];
    fishId = item.id;

    ContentValues values = new ContentValues();
    values.put("_name", item.name);
    values.put("_use", item.usable ? 1 : 0);
    // Every save clears the shared flag, whether it updates a row or inserts one.
    values.put("_shared", 0);
    // A positive id updates the existing row. Otherwise a new row is inserted with _own_id and
    // _deleted set to 0, and the id returned by the insert replaces fishId.
    if (fishId > 0) {
      values.put("_id", item.id);
      owner.owner.database.update("fish", values);
    } else {
      values.put("_own_id", 0);
      values.put("_deleted", 0);
      fishId = owner.owner.database.insert("fish", values);
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void param) {
    super.onPostExecute(param);
    owner.owner.refreshCatalog(fishId);
  }
}
