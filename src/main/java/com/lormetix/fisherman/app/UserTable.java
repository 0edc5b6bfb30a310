/*
 * Defines a user table of three text columns with no seed rows and a base query that selects all
 * columns. loadUser reads the first row, or makes sure that a row keyed by the device id exists,
 * and returns it as a UserItem.
 */
package com.lormetix.fisherman.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.lormetix.common.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UserTable extends BaseTable {

    UserTable(Context context) {
        super(context);
    }

    @Override
    public String[] getCreateStatements() {
        return new String[]{"CREATE TABLE user (_id TEXT, _name TEXT, _photo TEXT);"};
    }

    @Override
    public ArrayList<HashMap<String, String>> getInitialRows() {
        return new ArrayList<>();
    }

    @Override
    public void configureQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT A1._id, A1._name, A1._photo FROM user A1");
        setBaseQuery(sb.toString());
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

    @Override
    public String getTableName() {
        return "user";
    }

    public UserItem loadUser() {
        UserItem user;
        FishermanDatabase db = FishermanDatabase.getInstance(context);
        Cursor c = db.rawQuery(getQuery());
        // Only the first row is read; any further rows are ignored.
        boolean exists = c.moveToFirst();
        if (exists) {
            user = new UserItem(c);
        } else {
            user = new UserItem();
        }

        // The cursor is closed before any delete or insert.
        c.close();
        // Without a stored id the user row is replaced by a new one keyed by the device id
        if (TextUtils.isEmpty(user.userId)) {
            user = new UserItem(SystemUtils.getDeviceUuid(context), "", "");
            if (exists) {
                // Existing rows are removed first, with the flag passed as true, so the new row is
                // the only one left; with no earlier row the delete is skipped.
                db.deleteOrMarkAll(getTableName(), true);
            }
            ContentValues cv = new ContentValues();
            cv.put("_id", user.userId);
            cv.put("_name", user.name);
            cv.put("_photo", user.photo);
            db.insert(getTableName(), cv);
        }
        return user;
    }
}
