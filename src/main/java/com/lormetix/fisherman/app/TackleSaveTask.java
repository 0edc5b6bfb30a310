/*
 * Saves one tackle item to the tackle table off the main thread, updating it when it has a
 * positive id and inserting it otherwise. It then asks the owning fragment to select that row.
 */
package com.lormetix.fisherman.app;

import android.content.ContentValues;
import android.os.AsyncTask;

class TackleSaveTask extends AsyncTask<TackleItem, Void, Void> {

    final TackleEditListener owner;
    private long itemId;
    private TackleItem item;

    TackleSaveTask(TackleEditListener owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(TackleItem... params) {
        // Only the first argument is saved; any further ones are ignored.
        this.item = params[0];
        this.itemId = this.item.id;

        ContentValues cv = new ContentValues();
        cv.put("_name", this.item.name);
        cv.put("_comment", this.item.comment);
        cv.put("_shared", 0);

        if (itemId > 0) {
            cv.put("_id", this.item.id);
            this.owner.fragment.database.update("tackle", cv);
        } else {
            cv.put("_deleted", 0);
            // The id returned by insert replaces itemId, so onPostExecute selects the new row.
            itemId = this.owner.fragment.database.insert("tackle", cv);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        this.owner.fragment.scheduleSelect(itemId);
    }
}
