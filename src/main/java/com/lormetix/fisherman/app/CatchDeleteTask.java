/*
 * Deletes the catch rows whose ids the confirm listener holds, off the UI thread. It then reloads
 * the list on the UI thread with no selection (-1).
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

@SuppressLint("StaticFieldLeak")
class CatchDeleteTask extends AsyncTask<Long, Void, Void>
{
    final ConfirmDeleteCatchListener owner;

    CatchDeleteTask(ConfirmDeleteCatchListener owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Long... params)
    {
        owner.fragment.db.deleteOrMarkRows("catch", "_id", owner.ids, false);
        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        owner.fragment.reloadAndSelect(-1L);
    }
}
