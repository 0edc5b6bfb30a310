/*
 * Runs MainActivity's startup data load. onPreExecute runs first on the UI thread: it records
 * connectivity and whether photos may download, locks the orientation and shows a progress dialog
 * that cannot be cancelled. doInBackground then seeds fish data for old versions and, when online,
 * loads the ad configuration, stores new jokes in the database and syncs the profile.
 * onPostExecute hides the dialog, records the joke refresh time only when online, and unlocks the
 * orientation.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;

import com.lormetix.common.FileUtils;
import com.lormetix.common.NetworkUtils;
import com.lormetix.common.SystemUtils;
import com.lormetix.common.SimpleCipher;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("StaticFieldLeak")
class DataLoadTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;

    private ProgressDialog progressDialog;
    private boolean hasConnection;
    private boolean downloadPhotos;

    DataLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Seeding depends only on the stored version, so it runs even without a connection.
        if (this.activity.appState.currentVersion <= 10) {
            this.activity.seedFishData();
        }

        // hasConnection was set in onPreExecute; when offline, all network work below is skipped.
        if (!this.hasConnection) {
            return null;
        }

        // A failed ad configuration load is only printed, so the joke download still runs.
        try {
            URL url = new URL("http://app-host.example/ad/get_ad_type.php");
            activity.adConfig.load(url);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        try {
            JokeSearcher searcher = new JokeSearcher();
            JokeList list = searcher.search(activity.getLastJokeId(), activity.appState.lastJokes);
            if (!list.isEmpty()) {
                String src = "\u0439\u043a\u043b\u043c\u0449\u044a\u0435\u0451\u0436\u0437\u0438\u0430\u0431\u0432\u0433\u043d\u043e\u0446\u0447\u0448\u0434\u044b\u044c\u044d\u044e\u044f\u043f\u0440\u0441\u0442\u0443\u0444\u0445";
                String dst = "jklwdefgmnopqabxyzchirstuv";
                byte rot = 13;

                SimpleCipher transform = new SimpleCipher(src, dst, rot);
                for (JokeItem joke : list.getItems()) {
                    // For each joke, a probe query tells whether its id already exists. Existing
                    // rows are updated with the encoded text and language, and new rows are
                    // inserted with _new set to "0". A null cursor stops the loop, so later jokes
                    // in the list are not saved.
                    Cursor loader = activity.database.rawQuery("select 1 from jokes where _id=" + joke.id);
                    if (loader != null) {
                        boolean exists = loader.moveToFirst();
                        loader.close();
                        ContentValues values = new ContentValues();
                        values.put("_id", joke.id);
                        values.put("_text", transform.encode(joke.text));
                        values.put("_lang", joke.lang);
                        if (!exists) {
                            values.put("_new", "0");
                            activity.database.insert("jokes", values);
                        } else {
                            activity.database.update("jokes", values);
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            FileUtils.logDebug("Failed to retrieve results: " + ex.toString());
        }

        // Profile sync runs only when the stored version equals the app's version code and diary
        // or trophy sharing is on. downloadPhotos passes on the Wi-Fi decision made in
        // onPreExecute.
        if (activity.appState.currentVersion == activity.appState.versionCode && (activity.appState.shareDiary > 0 || activity.appState.shareTrophy > 0)) {
            ProfileSyncer syncer = new ProfileSyncer();
            syncer.sync(this.activity, this.downloadPhotos);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        super.onProgressUpdate(progress);
        if (this.progressDialog != null) {
            this.progressDialog.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.hasConnection = NetworkUtils.isOnline(activity);
        // Photos may download on any connection unless onlyWifi is set, and then only on Wi-Fi.
        this.downloadPhotos = (!activity.appState.onlyWifi || NetworkUtils.isWifi(activity));
        SystemUtils.setOrientationFromRotation(activity);
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage(activity.getResources().getString(R.string.load_data_message));
        this.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if ((this.progressDialog != null) && this.progressDialog.isShowing()) {
            this.progressDialog.hide();
            this.progressDialog.dismiss();
        }
        // This runs whenever the task was online, even if the joke download above failed.
        if (this.hasConnection) {
            activity.updateLastJokesTime();
        }
        SystemUtils.unlockOrientation(activity);
    }
}
