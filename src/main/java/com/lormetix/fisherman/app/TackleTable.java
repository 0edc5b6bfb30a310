/*
 * Defines the SQLite schema and queries for tackle rows. Rows are soft-deleted through _deleted
 * and marked as shared through _shared. The default query hides deleted rows and sorts by name,
 * and loadTackles maps each row of it to a TackleItem. buildShareQuery selects the rows whose
 * change still has to be shared.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TackleTable extends BaseTable {

    public TackleTable(Context context) {
        super(context);
    }

    @Override
    public String[] getCreateStatements() {
        return new String[] {
            "CREATE TABLE " + getTableName() + " (" +
                    getIdColumn() + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "_name TEXT, " +
                    "_photo TEXT, " +
                    "_comment TEXT, " +
                    "_shared INTEGER, " +
                    "_deleted INTEGER);",
            "CREATE INDEX idx_" + getTableName() + "_name ON " + getTableName() + " (_deleted,_name);",
            "CREATE INDEX idx_" + getTableName() + "_shared ON " + getTableName() + " (_shared);"
        };
    }

    @Override
    public void configureQuery() {
        setBaseQuery("SELECT A1._id, A1._name, A1._photo, A1._comment, A1._shared, A1._deleted FROM " + getTableName() + " A1");
        setOrderBy("A1._name");
        setWhereClause("A1._deleted!=1");
    }

    @Override
    public ArrayList<HashMap<String, String>> getInitialRows() {
        return new ArrayList<>();
    }

    String buildShareQuery(int shareLevel) {
        String sql = getBaseQuery() + " WHERE ";

        // A positive level selects rows not yet shared plus deleted rows; otherwise "0 = 1" is
        // still valid SQL but matches nothing.
        if (shareLevel > 0) {
            sql += "A1._shared!=1 OR A1._deleted=1";
        } else {
            sql += "0 = 1";
        }
        return sql;
    }

    public List<TackleItem> loadTackles() {
        List<TackleItem> list = new ArrayList<>();

        FishermanDatabase db = FishermanDatabase.getInstance(context);
        Cursor c = db.rawQuery(getQuery());

        // An empty result gives an empty list, and the cursor is closed in both cases.
        if (c.moveToFirst()) {
            do {
                list.add(new TackleItem(c));
            } while (c.moveToNext());
        }
        c.close();
        return list;
    }

    /**
     * Builds a column alias, e.g. ("name", 0) gives "tackle_name" and ("name", 2) gives
     * "tackle_name_2".
     */
    public static String columnAlias(String column, int n) {
        return "tackle_" + column + ((n == 0) ? "" : "_" + n);
    }

    // Table name and key column.

    @Override
    public String getTableName() {
        return "tackle";
    }

    @Override
    public String getIdColumn() {
        return "_id";
    }

}
