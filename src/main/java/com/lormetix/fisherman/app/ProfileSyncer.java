/*
 * Uploads the user's locally changed fishing records to a sync server as one JSON document and
 * then updates the local database to match. sync reads the bait, tackle, fish, place, trophy and
 * diary tables in that order through their share queries, which depend on AppSettings.shareDiary
 * and shareTrophy. Diary rows also carry their catch rows. A row becomes either a tombstone
 * holding only its id or an object with its full fields. If every query comes back empty, the
 * method returns without any network traffic. Otherwise it adds user and locale fields and POSTs
 * the JSON. Only a reply that parses with result 0 leads to the queued shared-flag updates and
 * deletions.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.lormetix.common.DateUtils;
import com.lormetix.common.FileUtils;
import com.lormetix.common.ImageLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProfileSyncer {
    // Sends unshared local rows to the server and, on success, marks them shared and purges deleted ones.
    void sync(Context context, boolean downloadPhotos) {
        // Each have*Deleted flag records whether a tombstone was sent for its table, so the purge
        // step issues a DELETE only for tables that had deleted rows.
        FishermanDatabase db = FishermanDatabase.getInstance(context);
        AppSettings settings = AppSettings.getInstance();
        // Collects SQL to run at the end; statements queued while serializing, such as catch
        // deletions, still run only if the upload succeeds.
        List<String> updateQueries = new ArrayList<>();
        boolean haveBaitDeleted = false;
        boolean haveTackleDeleted = false;
        boolean haveFishDeleted = false;
        boolean havePlaceDeleted = false;
        boolean haveTrophyDeleted = false;
        boolean haveDiaryDeleted = false;
        JSONObject jsonObj = new JSONObject();
        HttpURLConnection httpConnection = null;

        try {
            // Set by any table whose share query returns at least one row, and decides whether
            // anything is sent at all.
            boolean haveChanges = false;
            BaitTable baitTable = (BaitTable)db.getTable("bait");
            // Bait rows are selected according to shareDiary alone.
            Cursor cursor = db.rawQuery(baitTable.buildShareQuery(settings.shareDiary));
            if (cursor.moveToFirst()) {
                haveChanges = true;
                JSONArray array = new JSONArray();
                do {
                    BaitItem item = new BaitItem(cursor);
                    JSONObject obj = new JSONObject();
                    obj.put("_id", item.id);
                    // Deleted rows go out as tombstones with just _id and _deleted=1, with no
                    // other fields.
                    if (item.deleted) {
                        haveBaitDeleted = true;
                        obj.put("_deleted", 1);
                    }
                    else {
                        obj.put("_name", item.name);
                    }
                    array.put(obj);
                } while (cursor.moveToNext());
                jsonObj.put("bait", array);
            }
            // The same cursor variable is reused for each table, so each cursor is closed before
            // the next query replaces it.
            cursor.close();

            TackleTable tackleTable = (TackleTable)db.getTable("tackle");
            cursor = db.rawQuery(tackleTable.buildShareQuery(settings.shareDiary));
            if (cursor.moveToFirst()) {
                haveChanges = true;
                JSONArray array = new JSONArray();
                do {
                    TackleItem item = new TackleItem(cursor);
                    JSONObject obj = new JSONObject();
                    obj.put("_id", item.id);
                    if (item.deleted) {
                        haveTackleDeleted = true;
                        obj.put("_deleted", 1);
                    }
                    else {
                        obj.put("_name", item.name);
                    }
                    array.put(obj);
                } while (cursor.moveToNext());
                jsonObj.put("tackle", array);
            }
            cursor.close();

            FishTable fishTable = (FishTable)db.getTable("fish");
            // Fish and place rows are selected using both shareTrophy and shareDiary.
            cursor = db.rawQuery(fishTable.buildShareQuery(settings.shareTrophy, settings.shareDiary));
            if (cursor.moveToFirst()) {
                haveChanges = true;
                JSONArray array = new JSONArray();
                do {
                    FishItem item = new FishItem(cursor);
                    JSONObject obj = new JSONObject();
                    obj.put("_id", item.id);
                    if (item.deleted) {
                        haveFishDeleted = true;
                        obj.put("_deleted", 1);
                    }
                    else {
                        obj.put("_name", item.name);
                    }
                    array.put(obj);
                } while (cursor.moveToNext());
                jsonObj.put("fish", array);
            }
            cursor.close();

            PlaceTable placeTable = (PlaceTable)db.getTable("place");
            String placeWhereClause = placeTable.buildShareQuery(settings.shareTrophy, settings.shareDiary);
            cursor = db.rawQuery(placeWhereClause);
            if (cursor.moveToFirst()) {
                haveChanges = true;
                JSONArray array = new JSONArray();
                do {
                    PlaceItem item = new PlaceItem(cursor);
                    JSONObject obj = new JSONObject();
                    obj.put("_id", item.id);
                    if (item.deleted) {
                        havePlaceDeleted = true;
                        obj.put("_deleted", 1);
                    }
                    else {
                        // Besides the name, a place sends its coordinates and GMT offset, which
                        // trophy and diary entries point to through _place.
                        obj.put("_name", item.name);
                        obj.put("_latitude", item.latitude);
                        obj.put("_longitude", item.longitude);
                        obj.put("_gmt", item.gmtOffset);
                    }
                    array.put(obj);
                } while (cursor.moveToNext());
                jsonObj.put("place", array);
            }
            cursor.close();

            TrophyTable trophyTable = (TrophyTable)db.getTable("trophy");
            String trophyWhereClause = trophyTable.buildShareQuery(settings.shareTrophy);
            cursor = db.rawQuery(trophyWhereClause);
            if (cursor.moveToFirst()) {
                haveChanges = true;
                JSONArray array = new JSONArray();
                do {
                    TrophyItem item = new TrophyItem(cursor);
                    JSONObject obj = new JSONObject();
                    obj.put("_id", item.id);
                    if (item.deleted) {
                        haveTrophyDeleted = true;
                        obj.put("_deleted", 1);
                    }
                    else {
                        // Dates use the same minute-precision pattern as JokeSearcher's query.
                        obj.put("_date", DateUtils.formatWithPattern(DateUtils.longToDate(item.date),
                                "yyyy-MM-dd HH:mm"));
                        // Length and weight are converted to integers through settings before they
                        // are sent.
                        obj.put("_length", settings.toLengthUnitInt(item.length));
                        obj.put("_weight", settings.toGramsInt(item.weight));
                        // Place and fish are sent by id, along with the fish's ownId.
                        obj.put("_place", item.place.id);
                        obj.put("_fish", item.fish.id);
                        obj.put("_own_id", item.fish.ownId);
                        // The photo is attached only when shareTrophy is 2, the caller asked for
                        // photos, and the file path is non-empty and exists on disk.
                        if (settings.shareTrophy == 2 && downloadPhotos) {
                            if (!TextUtils.isEmpty(item.photo) && new File(item.photo).exists()) {
                                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                                // The image is decoded through ImageLoader with 300x300 as the
                                // requested size, re-encoded as JPEG at quality 70, and
                                // Base64-encoded with NO_WRAP so the JSON string holds no line
                                // breaks.
                                Bitmap decoded = ImageLoader.decodeSampledBitmap(item.photo, 300, 300);
                                decoded.compress(Bitmap.CompressFormat.JPEG, 70, bo);
                                obj.put("_photo", Base64.encodeToString(bo.toByteArray(), Base64.NO_WRAP));
                            }
                        }
                    }
                    array.put(obj);
                } while (cursor.moveToNext());
                jsonObj.put("trophy", array);
            }
            cursor.close();

            DiaryTable diaryTable = (DiaryTable)db.getTable("diary");
            CatchTable catchTable = (CatchTable)db.getTable("catch");
            // Diary rows are selected according to shareDiary alone.
            String diaryWhereClause = diaryTable.buildShareQuery(settings.shareDiary);
            cursor = db.rawQuery(diaryWhereClause);
            if (cursor.moveToFirst()) {
                haveChanges = true;
                JSONArray array = new JSONArray();
                do {
                    DiaryItem item = new DiaryItem(cursor);
                    JSONObject obj = new JSONObject();
                    obj.put("_id", item.id);
                    if (item.deleted) {
                        haveDiaryDeleted = true;
                        obj.put("_deleted", 1);
                    }
                    else {
                        obj.put("_date", DateUtils.formatWithPattern(DateUtils.longToDate(item.date),
                                "yyyy-MM-dd HH:mm"));
                        obj.put("_date_end", DateUtils.formatWithPattern(DateUtils.longToDate(item.dateEnd),
                                "yyyy-MM-dd HH:mm"));
                        obj.put("_place", item.place.id);
                        obj.put("_weight", settings.toGramsInt(item.weight));
                        // Temperature and pressure go through the settings converters before they
                        // are sent.
                        obj.put("_temperature", settings.convertTemperature(item.temperature));
                        obj.put("_pressure", settings.toPressureUnit(item.pressure));
                        obj.put("_humidity", item.humidity);
                        obj.put("_cloudiness", item.cloudiness);
                        obj.put("_precipitation", item.precipitation);
                        obj.put("_wind_direct", item.windDirection);
                        obj.put("_wind_power", item.windPower);
                        // Catches are read only for diary entries that are not deleted; a deleted
                        // diary is sent as a bare tombstone with no catch array.
                        Cursor catchCursor = db.rawQuery(catchTable.getQueryForDiary(item.id));
                        if (catchCursor.moveToFirst()) {
                            JSONArray subArray = new JSONArray();
                            do {
                                CatchItem subItem = new CatchItem(catchCursor);
                                JSONObject subObj = new JSONObject();
                                subObj.put("_id", subItem.id);
                                if (subItem.deleted) {
                                    subObj.put("_deleted", 1);
                                    // Catch deletions are queued by id right away instead of
                                    // through a per-table flag, yet they still run only in the
                                    // success branch, where the list is executed.
                                    updateQueries.add("DELETE FROM catch WHERE _id=" +
                                            subItem.id + ";");
                                }
                                else {
                                    subObj.put("_fish", subItem.fish.id);
                                    subObj.put("_own_id", subItem.fish.ownId);
                                    subObj.put("_number", subItem.number);
                                    subObj.put("_weight", settings.toGramsInt(subItem.weight));
                                    // Each catch refers to three bait slots and three tackle slots
                                    // by id.
                                    subObj.put("_bait1", subItem.bait1.id);
                                    subObj.put("_bait2", subItem.bait2.id);
                                    subObj.put("_bait3", subItem.bait3.id);
                                    subObj.put("_tackle1", subItem.tackle1.id);
                                    subObj.put("_tackle2", subItem.tackle2.id);
                                    subObj.put("_tackle3", subItem.tackle3.id);
                                }
                                subArray.put(subObj);
                            } while (catchCursor.moveToNext());
                            obj.put("catch", subArray);
                        }
                        catchCursor.close();
                    }
                    array.put(obj);
                } while (cursor.moveToNext());
                jsonObj.put("diary", array);
            }
            cursor.close();

            // The finally block still runs on this early return, but the connection is still null,
            // so nothing is disconnected.
            if (!haveChanges)
                return;

            // User identity and locale settings sit at the top level beside the table arrays and
            // are added only when something is sent.
            jsonObj.put("id", settings.currentUser.userId);
            jsonObj.put("name", settings.currentUser.name);
            jsonObj.put("lang", settings.appLanguage);
            jsonObj.put("sys_lang", settings.systemLanguage);
            jsonObj.put("num_unit", settings.countUnit);
            String json = jsonObj.toString();

            httpConnection = (HttpURLConnection) new URL(
                    "https://sync-host.example/v1/fisherman_put.php").openConnection();
            httpConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpConnection.setRequestMethod("POST");
            // setDoOutput(true) is required before getOutputStream so the connection can carry a
            // request body.
            httpConnection.setDoOutput(true);
            httpConnection.setDoInput(true);
            httpConnection.setUseCaches(false);
            OutputStream outputStream = httpConnection.getOutputStream();
            // OutputStreamWriter without a charset uses the platform default, which is UTF-8 on
            // Android.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream));
            writer.write(json);
            writer.flush();
            // Closing the writer finishes the request body before the response is read.
            writer.close();

            // An error status makes this throw IOException, which the outer catch handles, so no
            // local rows are changed.
            InputStream inputStream = httpConnection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            StringBuilder sb = new StringBuilder();
            // readLine strips line breaks, so a multi-line JSON reply is joined into a single
            // line, which still parses.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();

            boolean success = false;
            String result = sb.toString();
            FileUtils.logDebug("POSTHELPER: " + result);
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A reply that is not JSON, or lacks an integer result field, throws
                // JSONException, which is ignored here, so success stays false and the local data
                // is left as it was.
                success = jsonObject.getInt("result") == 0;
            } catch (JSONException ignore) {
            }

            if (success) {
                // Each UPDATE marks every row whose _shared is not 1, not only the rows placed in
                // this upload.
                updateQueries.add("UPDATE fish SET _shared=1 WHERE _shared!=1;");
                updateQueries.add("UPDATE place SET _shared=1 WHERE _shared!=1;");
                if (settings.shareDiary > 0) {
                    updateQueries.add("UPDATE bait SET _shared=1 WHERE _shared!=1;");
                    updateQueries.add("UPDATE tackle SET _shared=1 WHERE _shared!=1;");
                    updateQueries.add("UPDATE diary SET _shared=1 WHERE _shared!=1;");
                }
                if (settings.shareTrophy > 0) {
                    // When photos were eligible (shareTrophy other than 1 and downloadPhotos
                    // true), _shared_photo is set as well, and rows with either flag unset are
                    // included.
                    if (settings.shareTrophy != 1 && downloadPhotos)
                        updateQueries.add("UPDATE trophy SET _shared=1, " +
                                "_shared_photo=1 WHERE _shared!=1 OR " +
                                "_shared_photo!=1;");
                    else
                        updateQueries.add("UPDATE trophy SET _shared=1 " +
                                "WHERE _shared!=1;");
                }

                // The DELETEs are queued after the UPDATEs, and any catch deletions queued during
                // serialization sit ahead of both.
                if (haveBaitDeleted)
                    updateQueries.add("DELETE FROM bait WHERE _deleted=1;");
                if (haveTackleDeleted)
                    updateQueries.add("DELETE FROM tackle WHERE _deleted=1;");
                if (haveFishDeleted)
                    updateQueries.add("DELETE FROM fish WHERE _deleted=1;");
                if (havePlaceDeleted)
                    updateQueries.add("DELETE FROM place WHERE _deleted=1;");
                if (haveTrophyDeleted)
                    updateQueries.add("DELETE FROM trophy WHERE _deleted=1;");
                if (haveDiaryDeleted)
                    updateQueries.add("DELETE FROM diary WHERE _deleted=1;");

                // The list is copied into a presized array and handed over in one call to
                // execAllInTransaction, in queue order.
                String[] queries = new String[updateQueries.size()];
                queries = updateQueries.toArray(queries);
                db.execAllInTransaction(queries);
            }
        } catch (IOException | JSONException e) {
            // Failures are only printed and sync returns normally. Because the queued statements
            // run last, a failure during upload or reply handling leaves the shared flags and
            // deleted rows as they were.
            e.printStackTrace();
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
    }
}
