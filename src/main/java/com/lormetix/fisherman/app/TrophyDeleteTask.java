/*
 * Deletes the trophy rows whose ids the listener holds, in the background. It then clears the
 * activated selection by setting it to -1 on the UI thread.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

@SuppressLint("StaticFieldLeak")
class TrophyDeleteTask  extends AsyncTask<Long, Void, Void>
{
    final DeleteIdsListener owner;

    TrophyDeleteTask(DeleteIdsListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Long... params)
    {
        owner.owner.dbHelper.deleteOrMarkRows("trophy", "_id", owner.ids, false);
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        owner.owner.setActivatedId(-1L);
    }
}
