/*
 * Loads one page of trophies from a web service in the background and appends them to the trophy
 * list adapter while a progress dialog is shown. onPreExecute shows the dialog on the main thread.
 * doInBackground fetches the JSON through fetchResponse and turns each entry into a TrophyItem.
 * onPostExecute dismisses the dialog, adds the items and resets the adapter's loading flag. The
 * adapter's loading and hasMore flags are the state shared with other loads of the same list.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.lormetix.common.FileUtils;
import com.lormetix.common.DateUtils;

public class TrophyLoader extends AsyncTask<Void, Void, List<TrophyItem>> {
  @SuppressLint("StaticFieldLeak")
  private final Context context;
  private final AllTrophyListFragment.TrophyAdapter adapter;

  private final String user;
  private final int page;
  private final int pageSize;
  /**
   * Set only when the server returns an empty trophy array; onPostExecute then sets the adapter's
   * hasMore to false.
   */
  private boolean hasMore;
  private final AppSettings settings;

  private ProgressDialog progressDialog;

  public TrophyLoader(Context context, String user, int page, int pageSize, AllTrophyListFragment.TrophyAdapter adapter) {
    this.user = user; this.page = page; this.adapter = adapter; this.hasMore = false;
    this.settings = AppSettings.getInstance(); this.pageSize = pageSize;
    this.context = context;
  }

  @Override
  protected List<TrophyItem> doInBackground(Void... params) {
    List<TrophyItem> trophyList = new ArrayList<TrophyItem>();
    // When another load has already set loading, this one returns an empty list without touching
    // the network.
    if (this.adapter.loading) {
      return trophyList;
    } else {
      this.adapter.loading = true;
    }

    try {
      // fetchResponse returns an empty string after an IOException, and parsing that string
      // throws, so the method ends with an empty list.
      JSONObject jsonObject = new JSONObject(fetchResponse());
      int result = jsonObject.getInt("result");
      // A nonzero result code yields an empty list and leaves hasMore false.
      if (result != 0) {
        return trophyList;
      }

      JSONArray trophyContacts = jsonObject.getJSONArray("trophy");
      for (int i = 0; i < trophyContacts.length(); i++) {

        JSONObject c = trophyContacts.getJSONObject(i);

        long id = c.getLong("id");
        long cathDate = DateUtils.parseDateWithFormatToMillis(c.getString("catch_date"), "yyyy-MM-dd HH:mm");
        // Weight and length are converted to the user's settings before they are stored.
        double weight = this.settings.convertWeight(c.getDouble("weight"));
        double length = this.settings.convertLength(c.getDouble("length"));
        String photo = c.getString("photo");

        TrophyItem item = new TrophyItem(id, cathDate, 0L, weight, length, 0L,
                "", photo, true, true, false);
        item.fish.name = c.getString("fish");
        item.fish.ownId = c.getLong("own_id");
        item.fish.photo = c.getString("fish_photo");
        item.place.name = c.getString("place");
        item.place.latitude = c.getDouble("lat");
        item.place.longitude = c.getDouble("lon");
        // The thumb value is kept in note and the lang value in tag.
        item.note = c.getString("thumb");
        item.tag = c.getString("lang");

        trophyList.add(item);
      }
      // An empty page means the end of the list was reached
      this.hasMore = trophyContacts.length() == 0;
      return trophyList;
    } catch (Exception ignored) {
    }
    // Reached after any exception, including a missing key in one entry; the list then holds the
    // entries parsed before it, and hasMore stays false.
    return trophyList;
  }

  @Override
  protected void onPreExecute() {
    this.progressDialog = new ProgressDialog(this.context);
    this.progressDialog.setIndeterminate(true);
    // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
    this.progressDialog.setCancelable(false);
    this.progressDialog.setMessage(this.context.getResources().getString(R.string.load_data_message));
    this.progressDialog.show();
    super.onPreExecute();
  }

  @Override
  protected void onPostExecute(List<TrophyItem> trophyItems) {
    super.onPostExecute(trophyItems);
    this.progressDialog.hide();
    this.progressDialog.dismiss();
    for (TrophyItem t: trophyItems) {
      this.adapter.add(t);
    }
    this.adapter.notifyDataSetChanged();
    if (this.hasMore) {
      this.adapter.hasMore = false;
    }
    // Cleared only after the items are added, which lets the next load pass the guard in
    // doInBackground.
    this.adapter.loading = false;
  }

  private String fetchResponse() {
    String target = "http://service.example/v1/fisherman_trophy.php/";

    HttpURLConnection connection = null;
    try {
      // The page and pagesize parameters choose which slice the server returns. lang and sys_lang
      // come from the settings' appLanguage and systemLanguage.
      Uri.Builder builder = Uri.parse(target).buildUpon();
      builder.appendQueryParameter("user", this.user);
      builder.appendQueryParameter("lang", settings.appLanguage);
      builder.appendQueryParameter("sys_lang", settings.systemLanguage);
      builder.appendQueryParameter("page", String.valueOf(this.page));
      builder.appendQueryParameter("pagesize", String.valueOf(this.pageSize));
      builder.appendQueryParameter("sort", "date");

      String urlString = builder.build().toString();
      FileUtils.logDebug(urlString);
      URL url = new URL(urlString);

      connection = (HttpURLConnection)url.openConnection();
      // No body is sent; the request is a plain GET carrying only query parameters.
      connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
      connection.setRequestMethod("GET");
      connection.setDoOutput(false);
      connection.setDoInput(true);
      connection.setUseCaches(true);

      // getInputStream throws IOException for an HTTP error status, so such a response also ends
      // in an empty string.
      InputStream inputStream = connection.getInputStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
      StringBuilder responseBuilder = new StringBuilder();
      String inputLine;
      // readLine drops line breaks, so the lines are joined without separators.
      while ((inputLine = reader.readLine()) != null)
        responseBuilder.append(inputLine);
      reader.close();

      return responseBuilder.toString();

    } catch (IOException e) {
      FileUtils.logDebug(e.getMessage());
    } finally {

      if (connection != null) {
        connection.disconnect();
      }
    }

    return "";
  }
}
