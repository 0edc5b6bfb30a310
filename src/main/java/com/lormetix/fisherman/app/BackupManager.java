/*
 * Backs up and restores the app's data through one folder under external storage: the default
 * shared preferences, the files in the app directory and the rows of nine database tables.
 * backup() and restore() each start a fresh AsyncTask. Its doInBackground does the file work off
 * the UI thread, and its onPostExecute reports the outcome in a MessageDialogFragment. A backup
 * copies the preferences file, then the photo files, then writes an XML dump through
 * writeDatabase, writeTable and writeTableStrippingPaths, and writes a small file named v last. A
 * restore refuses to run without that v file, then reverses each step; restoreDatabase parses the
 * dump into item lists before it replaces the tables.
 */
package com.lormetix.fisherman.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.lormetix.common.DateUtils;
import com.lormetix.common.EventBus;
import com.lormetix.common.FileUtils;
import com.lormetix.common.MessageDialogFragment;
import com.lormetix.common.PreferencesCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Holds the context and database that both inner tasks read. The tasks are non-static inner
 * classes, so a running task keeps its manager, and through it the context, reachable until it
 * finishes.
 */
public class BackupManager {

    /**
     * Obtained from FishermanDatabase.getInstance in the constructor; every query, delete and
     * insert in this class goes through it.
     */
    private final FishermanDatabase database;
    private final Context context;
    com.lormetix.common.ResultListener listener;

    /**
     * The context is used for resources, directories, preferences and dialogs, and onPostExecute
     * casts it to SettingsActivity, so a manager must be built from that activity.
     */
    BackupManager(Context context) {
        this.context = context;
        this.database = FishermanDatabase.getInstance(context);
    }

    void setListener(com.lormetix.common.ResultListener listener) {
        this.listener = listener;
    }

    /**
     * A new RestoreTask is created on each call because an AsyncTask instance can be executed only
     * once.
     */
    public void restore() {

        new RestoreTask().execute();
    }

    /**
     * Same pattern as restore: a fresh BackupTask per call, with its work in doInBackground and
     * its result dialog in onPostExecute.
     */
    public void backup() {

        new BackupTask().execute();
    }

    /**
     * Replaces the rows of the restored tables with the rows stored in the XML dump at fileName.
     * It works in two phases: first the whole file is parsed into per-table item lists, then the
     * tables are cleared, the rows are inserted and every restored table is announced on the
     * EventBus. If the file does not exist, the method returns before any table is touched, and
     * RestoreTask then still sets success.
     */
    private void restoreDatabase(File fileName) throws IOException {

        if (!fileName.exists())
            return;

        // Prefix put in front of each non-empty photo name read below. It is the same string
        // writeTableStrippingPaths removes when writing, so a relative name becomes absolute
        // again. For example, with a path of /sd/ a stored app/fish_3.jpg reads back as
        // /sd/app/fish_3.jpg.
        String path = com.lormetix.common.FileUtils.getExternalStoragePath();

        // Scratch variables reused by the element branches below. Each branch assigns every one it
        // uses before reading it, so no value carries over from one element to the next.
        long id;
        double length;
        double depth;
        double weight;
        double latitude, longitude;
        String comment, photoName;
        String name = "";
        int gmtOffset;
        int number, temperature, pressure, humidity, cloudiness,
                windDirection, windPower;
        long date, dateEnd, place, fish;

        // Rows are buffered here instead of being inserted while parsing. A malformed file
        // therefore fails before any table is cleared.
        List<FishItem> fishesList = new ArrayList<>();
        List<BaitItem> baitsList = new ArrayList<>();
        List<TackleItem> tacklesList = new ArrayList<>();
        List<PlaceItem> placesList = new ArrayList<>();
        List<CatchItem> catchesList = new ArrayList<>();
        List<DiaryItem> diaryList = new ArrayList<>();
        List<TrophyItem> trophyList = new ArrayList<>();
        List<PhotoItem> photoList = new ArrayList<>();

        // A single user object collects the fields of user elements through setFields. Exactly one
        // user row is inserted later, whether or not the file held a user element.
        UserItem user = new UserItem();

        XmlPullParser xpp = Xml.newPullParser();
        try {
            // With namespace processing off, element names such as fish and attribute names such
            // as _id are matched exactly as written in the file.
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            FileInputStream inputStream = new FileInputStream(fileName);
            try {
                // A null encoding lets the parser take the encoding from the XML declaration,
                // which writeDatabase writes as UTF-8.
                xpp.setInput(inputStream, null);
                // no event has been read yet
                int eventType = -1;

                // Starting from -1 makes the first pass go straight to next(); after that every
                // event is seen until END_DOCUMENT. Only START_TAG events are inspected, and tags
                // that match no branch, such as the root element, are skipped.
                while (eventType != XmlPullParser.END_DOCUMENT) {

                    if (eventType == XmlPullParser.START_TAG) {
                        // Names are compared ignoring case. Wrapper elements are named with an
                        // underscore before the table name, as in _fish, so they match no branch;
                        // only the per-row elements produce items.
                        String s = xpp.getName();
                        // проверяем и записываем рыбу
                        if (s.equalsIgnoreCase("fish")) {

                            id = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_id");
                            long ownId = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_own_id");
                            name = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_name");
                            photoName = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_photo");
                            // The _use, _shared and _deleted flags are stored as numbers: 1 reads
                            // as true, and any other value reads as false.
                            boolean use = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_use") == 1;
                            int shared = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_shared");
                            int deleted = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_deleted");

                            // Only a fish whose _own_id is 0 gets the storage prefix on a
                            // non-empty photo name; a fish with any other own id keeps the name
                            // exactly as stored.
                            if (ownId == 0 && photoName.length() > 0)
                                photoName = path + photoName;

                            FishItem fish1 = new FishItem(id, ownId, name, photoName, use, shared == 1,
                                    deleted == 1, false);
                            fishesList.add(fish1);
                        }

                        // проверяем и записываем место
                        else if (s.equalsIgnoreCase("place")) {

                            id = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_id");
                            name = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_name");
                            comment = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_comment");
                            photoName = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_photo");
                            if (photoName.length() > 0)
                                photoName = path + photoName;
                            latitude = com.lormetix.common.SystemUtils.getDoubleAttribute(xpp, "_latitude");
                            longitude = com.lormetix.common.SystemUtils.getDoubleAttribute(xpp, "_longitude");
                            gmtOffset = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_gmt");
                            int shared = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_shared");
                            int deleted = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_deleted");

                            PlaceItem place1 = new PlaceItem(id, name, comment, photoName, latitude, longitude,
                                    gmtOffset, shared == 1, deleted == 1, false);
                            placesList.add(place1);
                        } else if (s.equalsIgnoreCase("user")) {
                            // The user id is read as a string, unlike the numeric _id of every
                            // other element.
                            String user_id = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_id");
                            name = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_name");
                            photoName = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_photo");
                            if (photoName.length() > 0)
                                photoName = path + photoName;

                            user.setFields(user_id, name, photoName);
                        }

                        // проверяем и записываем приманку
                        else if (s.equalsIgnoreCase("bait")) {

                            id = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_id");
                            name = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_name");
                            comment = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_comment");
                            photoName = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_photo");
                            if (photoName.length() > 0)
                                photoName = path + photoName;
                            int shared = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_shared");
                            int deleted = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_deleted");

                            BaitItem bait1 = new BaitItem(id, name, comment, photoName, shared == 1,
                                    deleted == 1);

                            baitsList.add(bait1);
                        }

                        // проверяем и записываем снасти
                        else if (s.equalsIgnoreCase("tackle")) {

                            id = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_id");
                            name = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_name");
                            comment = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_comment");
                            photoName = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_photo");
                            if (photoName.length() > 0)
                                photoName = path + photoName;
                            int shared = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_shared");
                            int deleted = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_deleted");

                            TackleItem tackle = new TackleItem(id, name, comment, photoName, shared == 1,
                                    deleted == 1);
                            tacklesList.add(tackle);
                        }

                        // проверяем и записываем дневник
                        else if (s.equalsIgnoreCase("diary")) {

                            id = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_id");
                            date = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_date");
                            dateEnd = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_date_end");
                            place = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_place");
                            temperature = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_temperature");
                            pressure = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_pressure");
                            humidity = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_humidity");
                            cloudiness = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_cloudiness");
                            // The _precipitation attribute is kept as a string, passed to
                            // DiaryItem, and written back under the same key from the item's
                            // precipitation field.
                            String weatherCondition = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_precipitation");
                            windDirection = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_wind_direct");
                            windPower = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_wind_power");
                            photoName = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_photo");
                            if (photoName.length() > 0)
                                photoName = path + photoName;
                            comment = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_comment");
                            int shared = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_shared");
                            int deleted = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_deleted");

                            // The constant 0 fills an argument that the dump does not supply; the
                            // place goes in as a raw id and is read back later as place.id.
                            DiaryItem diary = new DiaryItem(id, date, dateEnd, place, temperature, pressure,
                                    humidity, cloudiness, weatherCondition, windDirection, windPower,
                                    photoName, comment, 0, shared == 1, deleted == 1);
                            diaryList.add(diary);
                        }

                        // проверяем и записываем улов
                        else if (s.equalsIgnoreCase("catch")) {

                            // A catch element refers to other rows only by id: its diary, its
                            // fish, three tackle slots and three bait slots. It has no photo
                            // attribute, so no path prefix applies.
                            id = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_id");
                            long diaryId = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_diary");
                            long fishId = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_fish");
                            number = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_number");
                            long tackle1 = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_tackle1");
                            long tackle2 = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_tackle2");
                            long tackle3 = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_tackle3");
                            long bait1 = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_bait1");
                            long bait2 = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_bait2");
                            long bait3 = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_bait3");
                            depth = com.lormetix.common.SystemUtils.getDoubleAttribute(xpp, "_depth");
                            comment = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_comment");
                            weight = com.lormetix.common.SystemUtils.getDoubleAttribute(xpp, "_weight");
                            int shared = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_shared");
                            int deleted = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_deleted");

                            CatchItem catchItem = new CatchItem(id, diaryId, fishId, number, weight,
                                    depth, tackle1, tackle2, tackle3, bait1, bait2, bait3, comment,
                                    shared == 1, deleted == 1);
                            catchesList.add(catchItem);
                        }

                        // проверяем и записываем трофеи
                        else if (s.equalsIgnoreCase("trophy")) {
                            id = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_id");
                            date = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_date");
                            fish = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_fish");
                            place = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_place");
                            length = com.lormetix.common.SystemUtils.getDoubleAttribute(xpp, "_length");
                            weight = com.lormetix.common.SystemUtils.getDoubleAttribute(xpp, "_weight");
                            comment = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_comment");
                            photoName = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_photo");
                            if (photoName.length() > 0)
                                photoName = path + photoName;
                            int shared = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_shared");
                            // Trophies carry a second flag, _shared_photo, which is stored and
                            // written back separately from _shared.
                            int sharedPhoto = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_shared_photo");
                            int deleted = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_deleted");

                            // The constructor takes weight before length, the reverse of the order
                            // in which the two attributes are read above.
                            TrophyItem trophy = new TrophyItem(id, date, fish, weight, length, place, comment,
                                    photoName, shared == 1, sharedPhoto == 1, deleted == 1);
                            trophyList.add(trophy);
                        } else if (s.equalsIgnoreCase("photo")) {
                            // Photo rows keep their path in _file rather than _photo, the same
                            // column writeDatabase names for this table. _db and _db_id are read
                            // as numbers and written back unchanged.
                            id = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_id");
                            int locationTable = com.lormetix.common.SystemUtils.getIntAttribute(xpp, "_db");
                            long locationTableId = com.lormetix.common.SystemUtils.getLongAttribute(xpp, "_db_id");
                            comment = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_comment");
                            photoName = com.lormetix.common.SystemUtils.getStringAttribute(xpp, "_file");
                            if (photoName.length() > 0)
                                photoName = path + photoName;

                            PhotoItem photo = new PhotoItem(id, locationTable, locationTableId, photoName,
                                    comment);
                            photoList.add(photo);
                        }
                    }
                    // next() throws XmlPullParserException on malformed input, which ends the loop
                    // before any table has been changed.
                    eventType = xpp.next();
                }
            } finally {
                // Closed in finally, so the stream is released whether parsing finishes or throws.
                inputStream.close();
            }
        } catch (XmlPullParserException | IOException e) {
            // Parse and read errors reach the task's catch as a RuntimeException. Nothing has
            // been cleared or inserted yet.
            throw new RuntimeException(e);
        }

        // очищаем базы
        database.deleteOrMarkAll("photo", true);
        // Clearing starts with the tables whose rows hold ids of other rows (photo, trophy, catch,
        // diary) and moves on to the tables they point at. The inserts below run the other way, so
        // a referring row is always removed before, and inserted after, the rows it names. weather
        // is cleared as well, though no weather element is read.
        database.deleteOrMarkAll("trophy", true);
        database.deleteOrMarkAll("catch", true);
        database.deleteOrMarkAll("diary", true);
        database.deleteOrMarkAll("weather", true);
        database.deleteOrMarkAll("fish", true);
        database.deleteOrMarkAll("place", true);
        database.deleteOrMarkAll("bait", true);
        database.deleteOrMarkAll("tackle", true);
        database.deleteOrMarkAll("user", true);

        // восстанавливаем пользователя
        EventBus eventBus = EventBus.getInstance();
        ContentValues values = new ContentValues();
        // The row is built from whatever setFields last left in the user object, or from its
        // initial fields if the file had no user element.
        values.put("_id", user.userId);
        values.put("_name", user.name);
        values.put("_photo", user.photo);
        database.insert("user", values);
        FileUtils.logDebug("Insert: " + user.toString());

        // восстанавливаем рыбу
        for (int i = 0; i < fishesList.size(); i++) {
            // Each row keeps the _id read from the file, so the ids that catch, diary, trophy and
            // photo rows refer to still match after the restore.
            values = new ContentValues();
            values.put("_id", fishesList.get(i).id);
            values.put("_name", fishesList.get(i).name);
            values.put("_photo", fishesList.get(i).photo);
            values.put("_own_id", fishesList.get(i).ownId);
            // _use is put from the item's usable field as is, while the shared and deleted flags
            // are turned back into 1 or 0.
            values.put("_use", fishesList.get(i).usable);
            values.put("_shared", fishesList.get(i).shared ? 1 : 0);
            values.put("_deleted", fishesList.get(i).deleted ? 1 : 0);
            database.insert("fish", values);
            FileUtils.logDebug("Insert: " + fishesList.get(i).toString());
        }

        // восстанавливаем место
        for (int i = 0; i < placesList.size(); i++) {
            values = new ContentValues();
            values.put("_id", placesList.get(i).id);
            values.put("_name", placesList.get(i).name);
            values.put("_comment", placesList.get(i).comment);
            values.put("_photo", placesList.get(i).photo);
            values.put("_latitude", placesList.get(i).latitude);
            values.put("_longitude", placesList.get(i).longitude);
            values.put("_gmt", placesList.get(i).gmtOffset);
            values.put("_shared", placesList.get(i).shared ? 1 : 0);
            values.put("_deleted", placesList.get(i).deleted ? 1 : 0);
            database.insert("place", values);
            FileUtils.logDebug("Insert: " + placesList.get(i).toString());
        }

        // восстанавливаем приманку
        for (int i = 0; i < baitsList.size(); i++) {
            values = new ContentValues();
            values.put("_id", baitsList.get(i).id);
            values.put("_name", baitsList.get(i).name);
            values.put("_comment", baitsList.get(i).comment);
            values.put("_photo", baitsList.get(i).photo);
            // For bait, and below for tackle and catch, the flags are put straight from the item's
            // fields, without the 1-or-0 conversion used for fish, place, diary and trophy.
            values.put("_shared", baitsList.get(i).shared);
            values.put("_deleted", baitsList.get(i).deleted);
            database.insert("bait", values);
            FileUtils.logDebug("Insert: " + baitsList.get(i).toString());
        }

        // восстанавливаем снасти
        for (int i = 0; i < tacklesList.size(); i++) {
            values = new ContentValues();
            values.put("_id", tacklesList.get(i).id);
            values.put("_name", tacklesList.get(i).name);
            values.put("_comment", tacklesList.get(i).comment);
            values.put("_photo", tacklesList.get(i).photo);
            values.put("_shared", tacklesList.get(i).shared);
            values.put("_deleted", tacklesList.get(i).deleted);
            database.insert("tackle", values);
            FileUtils.logDebug("Insert: " + tacklesList.get(i).toString());
        }

        // восстанавливаем дневник
        for (int i = 0; i < diaryList.size(); i++) {
            values = new ContentValues();
            values.put("_id", diaryList.get(i).id);
            values.put("_date", diaryList.get(i).date);
            values.put("_date_end", diaryList.get(i).dateEnd);
            // Ids of related rows are written back through the item's linked objects, here
            // place.id. Catch fish, tackle and bait ids and trophy fish and place ids work the
            // same way.
            values.put("_place", diaryList.get(i).place.id);
            values.put("_temperature", diaryList.get(i).temperature);
            values.put("_pressure", diaryList.get(i).pressure);
            values.put("_humidity", diaryList.get(i).humidity);
            values.put("_cloudiness", diaryList.get(i).cloudiness);
            values.put("_precipitation", diaryList.get(i).precipitation);
            values.put("_wind_direct", diaryList.get(i).windDirection);
            values.put("_wind_power", diaryList.get(i).windPower);
            values.put("_photo", diaryList.get(i).photo);
            values.put("_comment", diaryList.get(i).comment);
            values.put("_shared", diaryList.get(i).shared ? 1 : 0);
            values.put("_deleted", diaryList.get(i).deleted ? 1 : 0);
            database.insert("diary", values);
            FileUtils.logDebug("Insert: " + diaryList.get(i).toString());
        }

        // восстанавливаем улов
        for (int i = 0; i < catchesList.size(); i++) {
            values = new ContentValues();
            values.put("_id", catchesList.get(i).id);
            values.put("_diary", catchesList.get(i).diaryId);
            values.put("_fish", catchesList.get(i).fish.id);
            values.put("_number", catchesList.get(i).number);
            values.put("_tackle1", catchesList.get(i).tackle1.id);
            values.put("_tackle2", catchesList.get(i).tackle2.id);
            values.put("_tackle3", catchesList.get(i).tackle3.id);
            values.put("_bait1", catchesList.get(i).bait1.id);
            values.put("_bait2", catchesList.get(i).bait2.id);
            values.put("_bait3", catchesList.get(i).bait3.id);
            values.put("_depth", catchesList.get(i).depth);
            values.put("_comment", catchesList.get(i).comment);
            values.put("_weight", catchesList.get(i).weight);
            values.put("_shared", catchesList.get(i).shared);
            values.put("_deleted", catchesList.get(i).deleted);
            database.insert("catch", values);
            FileUtils.logDebug("Insert: " + catchesList.get(i).toString());
        }

        // восстанавливаем трофеи
        for (int i = 0; i < trophyList.size(); i++) {
            values = new ContentValues();
            values.put("_id", trophyList.get(i).id);
            values.put("_date", trophyList.get(i).date);
            values.put("_fish", trophyList.get(i).fish.id);
            values.put("_place", trophyList.get(i).place.id);
            values.put("_length", trophyList.get(i).length);
            values.put("_weight", trophyList.get(i).weight);
            values.put("_comment", trophyList.get(i).comment);
            values.put("_photo", trophyList.get(i).photo);
            values.put("_shared", trophyList.get(i).shared ? 1 : 0);
            values.put("_shared_photo", trophyList.get(i).sharedPhoto ? 1 : 0);
            values.put("_deleted", trophyList.get(i).deleted ? 1 : 0);
            database.insert("trophy", values);
            FileUtils.logDebug("Insert: " + trophyList.get(i).toString());
        }

        // восстанавливаем фото
        for (int i = 0; i < photoList.size(); i++) {
            // Photo rows are inserted last, matching their place as the first table cleared.
            values = new ContentValues();
            values.put("_id", photoList.get(i).id);
            values.put("_db", photoList.get(i).storageType);
            values.put("_db_id", photoList.get(i).dbId);
            values.put("_file", photoList.get(i).filePath);
            values.put("_comment", photoList.get(i).comment);
            database.insert("photo", values);
            FileUtils.logDebug("Insert: " + photoList.get(i).toString());
        }

        // notify listeners about the restored tables
        eventBus.notifyTableChanged(database.getTableVersion("user"), true);
        // One notification per restored table is sent, each after every insert has finished, so
        // observers reload complete tables.
        eventBus.notifyTableChanged(database.getTableVersion("fish"), true);
        eventBus.notifyTableChanged(database.getTableVersion("place"), true);
        eventBus.notifyTableChanged(database.getTableVersion("bait"), true);
        eventBus.notifyTableChanged(database.getTableVersion("tackle"), true);
        eventBus.notifyTableChanged(database.getTableVersion("diary"), true);
        eventBus.notifyTableChanged(database.getTableVersion("catch"), true);
        eventBus.notifyTableChanged(database.getTableVersion("trophy"), true);
        eventBus.notifyTableChanged(database.getTableVersion("photo"), true);
    }

    /**
     * Writes one table as a wrapper element named with an underscore before the table name. Inside
     * it goes one element per row, whose attributes are the column names with the values from
     * FishermanDatabase.getString. Those column names are exactly the attribute keys
     * restoreDatabase looks up; a catch row, for example, becomes a catch element with _id, _diary
     * and _fish attributes inside _catch. writeDatabase uses this only for catch, whose rows carry
     * no file path.
     */
    private void writeTable(XmlSerializer serializer, String table) throws IllegalArgumentException, IllegalStateException, IOException {

        serializer.startTag("", "_" + table);

        // The table name is joined into the query text; every caller in this class passes a string
        // literal.
        Cursor cursor = database.rawQuery("select * from " + table);

        // Column names are read once per table and reused as the attribute names of every row.
        String[] fields = cursor.getColumnNames();

        // An empty table still produces its wrapper element, just with nothing inside.
        if (cursor.moveToFirst()) {
            do {
                serializer.startTag("", table);
                for (int i = 0; i < fields.length; i++)
                    serializer.attribute("", fields[i], FishermanDatabase.getString(cursor, i));

                serializer.endTag("", table);

            } while (cursor.moveToNext());
        }
        cursor.close();

        serializer.endTag("", "_" + table);
    }

    /**
     * Produces the same output as writeTable, except for the single column whose name equals
     * field. Its value goes through resolveFilePath, and if the result starts with the external
     * storage path, that many leading characters are cut off; otherwise the value is written
     * unchanged. Example: with a storage path of /sd/, indexToStrip is 4, and a resolved
     * /sd/app/place_2.jpg is written as app/place_2.jpg. restoreDatabase later turns it back into
     * /sd/app/place_2.jpg.
     */
    private void writeTableStrippingPaths(XmlSerializer serializer, String table, String field) throws IllegalArgumentException, IllegalStateException, IOException {
        String path = com.lormetix.common.FileUtils.getExternalStoragePath();
        // Count of leading characters removed from a path that lies under the storage path.
        int indexToStrip = path.length();

        FileUtils.logDebug(path);
        FileUtils.logDebug(String.valueOf(indexToStrip));

        serializer.startTag("", "_" + table);

        Cursor cursor = database.rawQuery("select * from " + table);

        String[] fields = cursor.getColumnNames();

        if (cursor.moveToFirst()) {
            do {
                serializer.startTag("", table);
                for (int i = 0; i < fields.length; i++) {
                    FileUtils.logDebug(fields[i]);
                    String value = FishermanDatabase.getString(cursor, i);

                    FileUtils.logDebug(value);

                    // The column is matched ignoring case, just as element names are matched on
                    // restore.
                    if (fields[i].equalsIgnoreCase(field)) {
                        String resolved = com.lormetix.common.FileUtils.resolveFilePath(context, value);
                        // If resolveFilePath returns null, or a path outside the storage path,
                        // value keeps the raw database string.
                        if (resolved != null && resolved.startsWith(path))
                            value = resolved.substring(indexToStrip);
                    }

                    serializer.attribute("", fields[i], value);
                }

                serializer.endTag("", table);

            } while (cursor.moveToNext());
        }
        cursor.close();

        serializer.endTag("", "_" + table);
    }

    /**
     * Serialises the restorable tables into one XML document under a root element named from
     * AppConfig.appPrefix plus _database. Tables with a file column go through
     * writeTableStrippingPaths with that column, and catch goes through writeTable. The writer is
     * closed in finally. If a table fails, the exception reaches BackupTask with the file left
     * partial, and the v file is not written.
     */
    private void writeDatabase(File file) throws IOException {

        XmlSerializer serializer = Xml.newSerializer();

        FileWriter writer = new FileWriter(file);

        try {
            serializer.setOutput(writer);
            // Declares UTF-8 and standalone in the XML header; restoreDatabase reads the encoding
            // from this declaration.
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", com.lormetix.common.AppConfig.appPrefix + "_database");

            // The order of tables in the file does not matter on restore, since restoreDatabase
            // buffers every row before inserting any.
            writeTableStrippingPaths(serializer, "user", "_photo");
            writeTableStrippingPaths(serializer, "bait", "_photo");
            writeTableStrippingPaths(serializer, "tackle", "_photo");
            writeTableStrippingPaths(serializer, "fish", "_photo");
            writeTableStrippingPaths(serializer, "place", "_photo");
            // The photo table keeps its path in _file, so that is the column stripped here.
            writeTableStrippingPaths(serializer, "photo", "_file");
            writeTableStrippingPaths(serializer, "trophy", "_photo");
            writeTableStrippingPaths(serializer, "diary", "_photo");
            writeTable(serializer, "catch");

            serializer.endTag("", com.lormetix.common.AppConfig.appPrefix + "_database");
            serializer.endDocument();
        } finally {
            writer.close();
        }
    }

    /**
     * Runs the backup off the UI thread. doInBackground fills success, backupDirectory and
     * errorMessage, and onPostExecute reads them on the UI thread to choose the message. The lint
     * warning about a non-static task holding the manager and its context is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    class BackupTask extends AsyncTask<Void, Void, Void> {
        final BackupManager owner = BackupManager.this;

        ProgressDialog progressDialog;
        /**
         * Becomes true only when every step of doInBackground has completed; any exception leaves
         * it false, with its text in errorMessage.
         */
        boolean success = false;
        File backupDirectory = null;
        String errorMessage = "";

        private BackupTask() {}

        @Override
        protected Void doInBackground(Void... params) {
            // общая папка резервной копии
            String path = Environment.getExternalStorageDirectory().toString();
            // The folder is the external storage root, then appPrefix, then backup. RestoreTask
            // builds the same path, and the two must stay in step.
            backupDirectory = new File(path + "/" + com.lormetix.common.AppConfig.appPrefix + "/backup/");

            // The folder is created when missing; otherwise it is passed to deleteFiles before
            // anything new is written into it.
            if (!backupDirectory.exists())
                backupDirectory.mkdirs();
            else
                com.lormetix.common.FileUtils.deleteFiles(backupDirectory, true);

            try {
                // сохраняем настройки
                FileUtils.logDebug("Backup preferences...");
                // The default shared preferences live in a file named after the package plus
                // _preferences.xml, and that file is copied into the backup as preferences.xml.
                String packageName = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).applicationInfo.packageName;
                String sharedName = packageName + "_preferences.xml";
                File sharedFile = new File(com.lormetix.common.FileUtils.getSharedPrefsDirectory(context), sharedName);
                File backupPrefsFile = new File(backupDirectory, "preferences.xml");
                com.lormetix.common.FileUtils.copyFile(sharedFile, backupPrefsFile);

                // сохраняем фотографии
                FileUtils.logDebug("Backup photos...");
                // Every regular file directly inside the app directory is copied flat into the
                // backup folder under its own name; subdirectories are skipped.
                File dir = com.lormetix.common.FileUtils.getAppDirectory(context);
                File[] files = dir.listFiles();
                for (File file : files)
                    if (file.isFile()) {
                        File outFile = new File(backupDirectory, file.getName());
                        FileUtils.logDebug(file.toString() + " => " + outFile.toString());
                        com.lormetix.common.FileUtils.copyFile(file, outFile);
                    }

                // сохраняем базу данных
                FileUtils.logDebug("Backup database...");
                // The dump is written only after the preferences and photos have been copied, so a
                // failure in either of those ends the task before it starts.
                File dbXml = new File(backupDirectory, com.lormetix.common.AppConfig.appPrefix + "_db.xml");
                writeDatabase(dbXml);

                // записываем версию
                dbXml = new File(backupDirectory, "v");
                // The v file is written last and holds the current time as yyyy-MM-dd HH:mm.
                // RestoreTask only checks that it exists, so it is present only after the
                // preferences, photos and dump have all succeeded.
                FileOutputStream out = new FileOutputStream(dbXml);
                try {
                    out.write(DateUtils.formatWithPattern(new Date(),
                            "yyyy-MM-dd HH:mm").getBytes());
                } finally {
                    out.close();
                }

                success = true;
            } catch (Exception ex) {
                // The exception's toString text, with its class name, becomes the message shown to
                // the user.
                errorMessage = ex.toString();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before doInBackground starts and dismissed in onPostExecute;
            // as a dialog, it needs an activity context.
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.hide();
            progressDialog.dismiss();

            MessageDialogFragment dialogFragment = new MessageDialogFragment();
            // The confirm listener is handed this task.
            dialogFragment.callback = new DialogConfirmListener(this);

            // On success, the message names the backup folder path; on failure, it shows
            // errorMessage with the warning icon resolved from the current theme.
            if (success)
                dialogFragment.setMessage(context.getResources().getString(R.string.menu_backup_title),
                        context.getResources().getString(R.string.backup_success,
                                backupDirectory.toString()), R.drawable.ic_launcher);
            else
                dialogFragment.setMessage(context.getResources().getString(R.string.menu_backup_title),
                        errorMessage,
                        com.lormetix.common.SystemUtils.resolveThemeAttribute(context, R.attr.warning_resource_src));

            // The context is cast to SettingsActivity to reach its fragment manager, so a manager
            // built from any other context throws ClassCastException here.
            dialogFragment.show(((SettingsActivity) context).getSupportFragmentManager(), "info");
        }
    }

    /**
     * Mirror of BackupTask. Its background steps restore the preferences, copy photo files back,
     * delete matching thumbnails and then replace the tables, recording success or the error text
     * for onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class RestoreTask extends AsyncTask<Void, Void, Void> {
        final BackupManager owner = BackupManager.this;

        ProgressDialog progressDialog;
        boolean success = false;
        File backupDirectory = null;
        String errorMessage = "";

        private RestoreTask() {}

        @Override
        protected Void doInBackground(Void... params) {
            String path = Environment.getExternalStorageDirectory().toString();
            // Must resolve to the same folder that BackupTask writes into.
            backupDirectory = new File(path + "/" + com.lormetix.common.AppConfig.appPrefix + "/backup/");

            // If the folder or its v file is missing, the task ends with a message and changes no
            // preferences, files or tables.
            if (!backupDirectory.exists()) {
                errorMessage = context.getResources().getString(R.string.backup_not_found,
                        backupDirectory.toString());
                return null;
            }

            // The v file's content is not read; its presence alone marks the folder as a finished
            // backup.
            File dbVersionFile = new File(backupDirectory, "v");

            if (!dbVersionFile.exists()) {
                errorMessage = context.getResources().getString(R.string.backup_is_not_valid);
                return null;
            }

            try {
                // восстанавливаем настройки
                FileUtils.logDebug("Recovery preferences...");
                File backupPrefsFile = new File(backupDirectory, "preferences.xml");
                // The backup copy is staged in the shared preferences directory under the name
                // preferences. It is opened through getSharedPreferences, its entries are copied
                // into the default preferences by PreferencesCopier, and the staged file is
                // deleted afterwards. The default preferences file itself is never overwritten
                // directly.
                File sharedPrefsFile = new File(
                        com.lormetix.common.FileUtils.getSharedPrefsDirectory(context),
                        "preferences.xml");
                com.lormetix.common.FileUtils.copyFile(backupPrefsFile, sharedPrefsFile);

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences preferencesPrev = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);

                PreferencesCopier.copyPreferences(preferencesPrev, preferences, false);

                com.lormetix.common.FileUtils.deleteFile(sharedPrefsFile);

                // восстанавливаем фотографии
                FileUtils.logDebug("Recovery photos...");
                File inDir = com.lormetix.common.FileUtils.getAppDirectory(context);
                File[] files = backupDirectory.listFiles();
                // Only regular files whose names start with diary_, trophy_, fish_, place_, bait_
                // or tackle_ are copied back into the app directory. This keeps preferences.xml,
                // the dump and v out of it; files with any other name stay in the backup folder.
                for (File file : files)
                    if (file.isFile() &&
                            (file.getName().startsWith("diary_") || file.getName().startsWith("trophy_") ||
                                    file.getName().startsWith("fish_") || file.getName().startsWith("place_") ||
                                    file.getName().startsWith("bait_") || file.getName().startsWith("tackle_"))) {
                        File outFile = new File(inDir, file.getName());
                        FileUtils.logDebug(file.toString() + " => " + outFile.toString());
                        com.lormetix.common.FileUtils.copyFile(file, outFile);
                    }

                // удаляем все эскизы фото
                FileUtils.logDebug("Delete thumbs...");
                // Thumbnails with the same six name prefixes are deleted from the thumb directory;
                // other files there are left alone.
                inDir = com.lormetix.common.FileUtils.getThumbDirectory(context);
                files = inDir.listFiles();
                for (File file : files)
                    if (file.isFile() &&
                            (file.getName().startsWith("diary_") || file.getName().startsWith("trophy_") ||
                                    file.getName().startsWith("fish_") || file.getName().startsWith("place_") ||
                                    file.getName().startsWith("bait_") || file.getName().startsWith("tackle_"))) {
                        FileUtils.logDebug(file.toString() + " => deleted");
                        com.lormetix.common.FileUtils.deleteFile(file);
                    }

                // восстанавливаем базу данных
                FileUtils.logDebug("Recovery database...");
                // The database is restored last. If parsing fails here, the preferences and photo
                // files above have already been replaced, but no table has been changed.
                File dbXml = new File(backupDirectory, com.lormetix.common.AppConfig.appPrefix + "_db.xml");
                restoreDatabase(dbXml);

                // Also reached when the dump file is missing, because restoreDatabase then simply
                // returns.
                success = true;
            } catch (Exception ex) {
                errorMessage = ex.toString();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Same as in BackupTask: shown before the background work starts and dismissed in
            // onPostExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.hide();
            progressDialog.dismiss();

            MessageDialogFragment dialogFragment = new MessageDialogFragment();
            // This task uses SecondaryDialogConfirmListener, where BackupTask uses
            // DialogConfirmListener; either way the listener is handed the task.
            dialogFragment.callback = new SecondaryDialogConfirmListener(this);

            if (success)
                dialogFragment.setMessage(context.getResources().getString(R.string.menu_recovery_title),
                        context.getResources().getString(R.string.recovery_success),
                        R.drawable.ic_launcher);
            else
                dialogFragment.setMessage(context.getResources().getString(R.string.menu_recovery_title),
                        errorMessage,
                        com.lormetix.common.SystemUtils.resolveThemeAttribute(context, R.attr.warning_resource_src));

            // Uses the same SettingsActivity cast as BackupTask, with the same requirement on the
            // context the manager was built from.
            dialogFragment.show(((SettingsActivity) context).getSupportFragmentManager(), "info");
        }
    }
}
