/*
 * Loads jokes for the current language off the main thread into the fragment's jokes list,
 * decoding each text, then attaches the fragment's adapter to its pager. onPreExecute shows a
 * blocking progress dialog, doInBackground fills the list, and onPostExecute refreshes the pager
 * and closes the dialog.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.Collections;

@SuppressLint("StaticFieldLeak")
class LoadJokesTask extends AsyncTask<Void, Void, Void>
{
    final JokesFragment fragment;
    private ProgressDialog progressDialog;

    LoadJokesTask(JokesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... args)
    {
        // The language index comes from settings as an int and is joined straight into the SQL
        // text.
        String query = "select _id, _new, _text, _lang from jokes where _lang=" + fragment.settings.languageIndex + " order by _new";
        Cursor cur = fragment.db.rawQuery(query);

        if (cur != null)
        {
            if (cur.moveToFirst())
            {
                // cnt bounds the random sort keys: with 5 rows, each item gets a sortOrder from 0
                // to 4, so keys can repeat.
                int cnt = cur.getCount();

                // The list is cleared only once the query returns at least one row; otherwise the
                // earlier jokes stay.
                fragment.jokes.clear();

                do
                {
                    JokeItem ji = new JokeItem(cur);
                    ji.sortOrder = fragment.random.nextInt(cnt);
                    ji.text = fragment.charMapper.decode(ji.text);
                    fragment.jokes.add(ji);
                } while (cur.moveToNext());

                // Sorting uses JokeItem's own ordering; when the setting is off, the list keeps
                // the query's _new order.
                if (fragment.settings.jokesShowRandom)
                    Collections.sort(fragment.jokes);
            }
            cur.close();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... args)
    {
        super.onProgressUpdate(args);
        if (progressDialog != null)
            progressDialog.show();
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        progressDialog = new ProgressDialog(fragment.context);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss it while loading runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(fragment.getResources().getString(R.string.load_data_message));
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void args)
    {
        super.onPostExecute(args);

        fragment.adapter.notifyDataSetChanged();
        fragment.pager.setAdapter(fragment.adapter);

        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.hide();
            progressDialog.dismiss();
        }
    }
}
