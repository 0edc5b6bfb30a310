/*
 * Process-wide SQLite access for the app. A lazily built singleton registers eleven table
 * definitions and opens fisherman.db at schema version 4 through an inner SQLiteOpenHelper; the
 * registration order fixes each table's position and the order used in onCreate. update, insert,
 * insertRow and rawQuery reopen the shared SQLiteDatabase when it is closed, while bulk deletes
 * build SQL text and run it inside non-exclusive transactions. Soft deletion sets _deleted=1 and
 * _shared=0 instead of removing rows, and triggers created in onUpgrade carry such changes on to
 * catches, photos and diary weight totals. Most static cursor readers return default values
 * instead of throwing.
 */
package com.lormetix.fisherman.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormetix.common.DateUtils;
import com.lormetix.common.FileUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class FishermanDatabase {

	private DatabaseHelper helper;

	private SQLiteDatabase database;

	/**
	 * Registered tables in addTable order. Each entry's index is the position stored on it, and
	 * onCreate walks this list in the same order.
	 */
	private ArrayList<BaseTable> tables;

	/**
	 * Built once by getInstance and then shared. The Context from the first call is the one handed
	 * to the helper and to every table.
	 */
	private static FishermanDatabase instance = null;

	private FishermanDatabase(Context context) {

		tables = new ArrayList<BaseTable>();

		// Version 4 matches the last oldVersion < 4 block in onUpgrade, so a file created at
		// version 1, 2 or 3 runs its missing steps when opened.
		helper = new DatabaseHelper(context, "fisherman.db",
				null, 4);

		// Order matters: UserTable gets position 0 and DiaryTable position 10, and tables are
		// created and seeded in this order.
		addTable(new UserTable(context));
		addTable(new WeatherTable(context));
		addTable(new FishTable(context));
		addTable(new PlaceTable(context));
		addTable(new BaitTable(context));
		addTable(new TackleTable(context));
		addTable(new PhotoTable(context));
		addTable(new JokesDatabaseHelper(context));
		addTable(new TrophyTable(context));
		addTable(new CatchTable(context));
		addTable(new DiaryTable(context));
		
	}

	/**
	 * The helper runs onCreate or onUpgrade here on first access, and any failure surfaces as
	 * SQLException.
	 */
	void openDatabase() throws SQLException {
		database = helper.getWritableDatabase();
	}

	/**
	 * Returns null for a name that no registered table reports.
	 */
	String getKeyColumn(String tableName) {
		BaseTable t = getTable(tableName);
		if (t != null)
			return t.getIdColumn();
		return null;
	}

	/**
	 * The name must be registered, because getTable returns null otherwise and the call fails.
	 */
	public int getTableVersion(String tableName) {
		return getTable(tableName).getLoaderId();
	}

	/**
	 * Synchronized so that two threads making the first call cannot each build an instance.
	 */
	public static synchronized FishermanDatabase getInstance(Context context) {

		if (instance == null) {
			instance = new FishermanDatabase(context);
		}

		return instance;
	}

	public void endTransaction() {
		database.endTransaction();
	}

	/**
	 * Starts an IMMEDIATE rather than EXCLUSIVE transaction. Each begin must be paired with
	 * endTransaction, which execInTransaction and execAllInTransaction do in finally.
	 */
	public void beginTransaction() {
        database.beginTransactionNonExclusive();
	}

	/**
	 * Name-based readers look the column up on every call. Here a missing column or a read error
	 * yields 0 and nothing is logged.
	 */
	public static Long getLong(Cursor c, String field) {
		long result = 0;
		try {
			result = c.getLong(c.getColumnIndex(field));
		} catch (Exception ex) {}

		return result;
	}

	public static float getFloat(Cursor c, String field) {
		float result = 0f;
		try {
			result = c.getFloat(c.getColumnIndex(field));
		} catch (Exception ex) {
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + field);
		}

		return result;
	}

	public static double getDouble(Cursor c, String field) {
		double result = 0;
		try {
			result = c.getDouble(c.getColumnIndex(field));
		} catch (Exception ex) {
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + field);
		}

		return result;
	}

	/**
	 * A stored 0 means no date and returns null; any other value is read as milliseconds since the
	 * epoch. getColumnIndex and getLong run outside the try, so their errors reach the caller.
	 */
	public static Date getDate(Cursor c, String field) {
		long time = c.getLong(c.getColumnIndex(field));
		if (time == 0)
			return null;

		Date result;
		try {
			result = new Date(time);
		} catch (Exception ex) {
			result = new Date();
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + field);
		}

		return result;
	}

	public static int getInt(Cursor c, String field) {
		int result = 0;
		try {
			result = c.getInt(c.getColumnIndex(field));
		} catch (Exception ex) {
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + field);
		}

		return result;
	}

	/**
	 * Both an exception and a SQL NULL come back as an empty string, so callers never receive
	 * null.
	 */
	public static String getString(Cursor c, String field) {
		String result = "";
		try {
			result = c.getString(c.getColumnIndex(field));
		} catch (Exception ex) {
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + field);
		}
		if (result == null)
			result = "";

		return result;
	}

	/**
	 * Gives empty text for a 0 timestamp, otherwise the DateUtils formatting of the date.
	 */
	public static String getDateText(Cursor c, int k) {
		Date date = getDate(c, k);
		return date != null ? DateUtils.formatDateTime(date) : "";
	}

	public static float getFloat(Cursor c, int k) {
		float result = 0f;
		try {
			result = c.getFloat(k);
		} catch (Exception ex) {
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + k);
		}

		return result;
	}

	/**
	 * Zero shows as empty text: a stored 2.5 gives "2.5", but 0.0 gives "".
	 */
	public static String getDoubleText(Cursor c, int k) {
		double value = getDouble(c, k);
		return value != 0 ? String.valueOf(value) : "";
	}

	public static double getDouble(Cursor c, int k) {
		double result = 0;
		try {
			result = c.getDouble(k);
		} catch (Exception ex) {
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + k);
		}

		return result;
	}

	public static Date getDate(Cursor c, int k) {
		long time = c.getLong(k);
		if (time == 0)
			return null;

		Date result;
		try {
			result = new Date(time);
		} catch (Exception ex) {
			result = new Date();
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + k);
		}

		return result;
	}

	public static int getInt(Cursor c, int k) {
		int result = 0;
		try {
			result = c.getInt(k);
		} catch (Exception ex) {
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + k);
		}

		return result;
	}

	public static String getString(Cursor c, int k) {
		String result = "";

        // A negative index, such as the -1 that getColumnIndex returns for an unknown column,
        // gives "" without touching the cursor.
        if (k < 0)
            return result;

		try {
			result = c.getString(k);
		} catch (Exception ex) {
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + k);
		}
		if (result == null)
			result = "";

		return result;
	}

	public static long getLong(Cursor c, int k) {
		long result = 0;
		try {
			result = c.getLong(k);
		} catch (Exception ex) {
			FileUtils.logDebug("Field: " + ex.getMessage() + " " + k);
		}

		return result;
	}

	/**
	 * Linear search by exact, case-sensitive name. The first match wins, and null means no match.
	 */
	public BaseTable getTable(String tableName) {
		for (BaseTable table : tables)
			if (table.getTableName().equals(tableName))
				return table;
		return null;
	}

	/**
	 * onCreate calls this with the database under creation. Each map entry goes in as a string
	 * value, and the result is the new row id, or -1 on failure.
	 */
	long insertRow(SQLiteDatabase database, String table,
			HashMap<String, String> row) {
		if (database == null || !database.isOpen())
			openDatabase();

		ContentValues value = new ContentValues();
		// The empty array only supplies the element type to toArray, which allocates a copy of the
		// right size.
		String[] keys = new String[] {};
		for (String key : row.keySet().toArray(keys))
			value.put(key, row.get(key));
		return database.insert(table, null, value);
	}

	/**
	 * values must contain the key column. Its value is the WHERE clause's parameter, and if it is
	 * missing the get returns null and toString throws.
	 */
	public void update(String tableName, ContentValues values) {
		if (database == null || !database.isOpen())
			openDatabase();

		String keyColumn = getKeyColumn(tableName);
		// If the key column is _id and values holds _id=12, this runs UPDATE ... WHERE _id = ?
		// with the argument "12". Every column in values, the key included, is written.
		database.update(tableName, values, keyColumn + " = ?", new String[] {values.get(keyColumn).toString()});
	}

	public long insert(String tableName, ContentValues values) {
		if (database == null || !database.isOpen())
			openDatabase();

		return database.insert(tableName, null, values);
	}

	public Cursor rawQuery(String sql) {
		if (database == null || !database.isOpen())
			openDatabase();

		// The caller owns the returned cursor and must close it, as hasRows does.
		return database.rawQuery(sql, null);
	}

	public void deleteById(String tableName, long id) {
		// The id is spliced into the WHERE text, and the delete runs outside any transaction.
		database.delete(tableName, getKeyColumn(tableName) + " = " + id, null);
	}

	public void deleteOrMarkAll(String tableName, boolean hard) {
        // Soft mode keeps the rows but flags every one as deleted and unshared.
        String stmt = hard ?
                "delete from " + tableName :
                "update " + tableName + " set _deleted=1, _shared=0";
		execInTransaction(stmt);
	}

	/**
	 * aliasedTableColumns[i] names the column in aliasedTables[i] that holds the ids being
	 * removed, so both arrays are read up to aliasedTables.length.
	 */
	public void deleteOrMarkRows(String table, String column, String[] aliasedTables, String[] aliasedTableColumns, Long[] values, boolean hard) {
        String inClause = joinIds(values);
        String aliasStatement = "update %1$s set %2$s=null, _shared=0 where %2$s in (" + inClause + ")";

        // One slot for each aliased table plus a last slot for the main statement, so references
        // are cleared before the rows themselves change.
        String []stmts = new String[aliasedTables.length + 1];

        // For aliasedTables {"a"}, aliasedTableColumns {"ref"} and values {3,5}, stmts[0] becomes
        // update a set ref=null, _shared=0 where ref in (3,5).
        for (int i = 0; i < aliasedTables.length; i++)
			stmts[i] = String.format(aliasStatement, aliasedTables[i], aliasedTableColumns[i]);

        // With hard false, table t and column id, the last statement becomes update t set
        // _deleted=1, _shared=0 where id in (3,5).
        stmts[stmts.length - 1] = hard ?
                "delete from " + table + " where " + column + " in (" + inClause + ")" :
                "update " + table + " set _deleted=1, _shared=0 where " + column + " in (" + inClause + ")";
		// All statements commit together or, on any SQLException, none do. The boolean result is
		// not used here.
		execAllInTransaction(stmts);
	}

    public void deleteOrMarkRows(String table, String column, Long[] values, boolean hard) {
        String inClause = joinIds(values);

        String stmt = hard ?
                "delete from " + table + " where " + column + " in (" + inClause + ")" :
                "update " + table + " set _deleted=1, _shared=0 where " + column + " in (" + inClause + ")";
        execInTransaction(stmt);
    }

    /**
     * tables and columns are paired by index, and ifnull counts rows whose _deleted is NULL as not
     * deleted.
     */
    public boolean hasRows(String []tables, String []columns, Long []values) {

        String inClause = joinIds(values);
        String statement = "select 1 from %1$s where ifnull(_deleted,0)=0 and %2$s in (" + inClause + ") limit 1";

        boolean result = false;
        // Stops at the first table that has a match. For values {4}, if tables[0] has a live row
        // with columns[0]=4, it returns true without querying the later tables.
        for (int i = 0; i < tables.length; i++) {
            Cursor cursor = rawQuery(String.format(statement, tables[i], columns[i]));
            result = cursor.moveToFirst();
            // The cursor is closed before the break check, so it is released on both paths.
            cursor.close();
            if (result)
                break;
        }

        return result;
    }

    /**
     * {7, 9, 12} becomes "7,9,12", a single id gives "7", and an empty array gives an empty
     * string.
     */
    private static String joinIds(Object[] ids) {
        StringBuilder buffer = new StringBuilder();
        if (ids.length > 0)
            buffer.append(ids[0].toString());

        for (int i = 1; i < ids.length; i++) {
            buffer.append(",");
            buffer.append(ids[i]);
        }

        return buffer.toString();
    }

	boolean execInTransaction(String query) {
		beginTransaction();

		try {
			// If execSQL throws, setTransactionSuccessful is skipped and endTransaction in finally
			// rolls the statement back. The return false still passes through finally.
			database.execSQL(query);
			database.setTransactionSuccessful();
		} catch (SQLException ex) {
            return false;
		} finally {
			endTransaction();
		}

        return true;
	}

	boolean execAllInTransaction(String []queries) {

		boolean result = false;
		beginTransaction();

		try {
			// A failure part way through rolls back the statements already run, and result stays
			// false.
			for (String query : queries)
				database.execSQL(query);
			database.setTransactionSuccessful();
			result = true;
		} catch (SQLException ex) {
		} finally {
			endTransaction();
		}

		return result;
	}

	/**
	 * Stores the table's index in the list as its position. The size check confirms the add took
	 * effect before that index is assigned.
	 */
	boolean addTable(BaseTable table) {
		int count = tables.size();
		tables.add(table);
		int size = tables.size();
		if (size == count + 1) {
			table.setPosition(size - 1);
			return true;
		} else return false;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {

            super(context, name, factory, version);
        }

		/**
		 * Fresh installs get the schema directly from each table's create statements and skip
		 * onUpgrade. Every table is created before any seed row is inserted.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			
			for (BaseTable table : tables)
				for (String query : table.getCreateStatements())
					db.execSQL(query);
			
			for (BaseTable table : tables)
				for (HashMap<String, String> row : table.getInitialRows())
					insertRow(db, table.getTableName(), row);
		}

		/**
		 * Left empty so that opening a file with a version above 4 goes ahead with the schema
		 * unchanged, instead of the SQLiteOpenHelper default, which throws.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// Steps are cumulative. A file at version 1 runs all three blocks in order, one at
			// version 2 runs only the < 3 and < 4 blocks, and one at version 3 runs only the last.
			if (oldVersion < 2) {

                db.execSQL("ALTER TABLE weather add column _sunrise INTEGER;");
                db.execSQL("ALTER TABLE weather add column _sunset INTEGER;");

				db.execSQL("ALTER TABLE fish add column _use INTEGER;");
                db.execSQL("CREATE INDEX idx_fish_use ON fish (_use, _name);");
				// The added column is NULL on old rows, so every existing fish is set to 1 here.
				db.execSQL("UPDATE fish SET _use=1;");
			}

			if (oldVersion < 3) {

				db.execSQL("ALTER TABLE bait add column _photo TEXT;");
				db.execSQL("ALTER TABLE tackle add column _photo TEXT;");

				db.execSQL("ALTER TABLE diary add column _date_end INTEGER;");
				// Existing entries get an end date equal to their start date.
				db.execSQL("UPDATE diary SET _date_end=_date;");

                db.execSQL("CREATE TABLE photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, _db INTEGER, _db_id INTEGER, _file TEXT, _comment TEXT);");
				db.execSQL("CREATE INDEX idx_photo_db_id ON photo (_db,_db_id,_id)");

				// Deleting a trophy removes the photo rows with _db 1 and a _db_id equal to that
				// trophy's id.
				db.execSQL("CREATE TRIGGER trophy_ad AFTER DELETE ON trophy FOR EACH ROW BEGIN DELETE FROM photo WHERE _db = 1 AND _db_id = OLD._id;END;");

				// Dropped first so the recreated trigger replaces any earlier definition. The new
				// trigger removes the entry's catches and its photos with _db 0.
				db.execSQL("DROP TRIGGER IF EXISTS diary_ad;");
				db.execSQL("CREATE TRIGGER diary_ad AFTER DELETE ON diary FOR EACH ROW BEGIN DELETE FROM catch WHERE _diary = OLD._id ; DELETE FROM photo WHERE _db = "
						+ String.valueOf(0) + " AND _db_id = OLD._id;END;");
			}

            if (oldVersion < 4) {

                db.execSQL("CREATE TABLE user (_id TEXT, _name TEXT, _photo TEXT);");

                // Each table in this block follows one pattern: drop the old name index, add
                // _shared and _deleted, set both to 0 on existing rows because added columns start
                // as NULL, then rebuild the indexes with _deleted leading.
                db.execSQL("DROP INDEX IF EXISTS idx_bait_name;");
                db.execSQL("ALTER TABLE bait add column _shared INTEGER;");
                db.execSQL("ALTER TABLE bait add column _deleted INTEGER;");
                db.execSQL("UPDATE bait SET _shared=0,_deleted=0;");
                db.execSQL("CREATE INDEX idx_bait_name ON bait (_deleted,_name);");
                db.execSQL("CREATE INDEX idx_bait_shared ON bait (_shared);");

                db.execSQL("DROP INDEX IF EXISTS idx_tackle_name;");
                db.execSQL("ALTER TABLE tackle add column _shared INTEGER;");
                db.execSQL("ALTER TABLE tackle add column _deleted INTEGER;");
                db.execSQL("UPDATE tackle SET _shared=0,_deleted=0;");
                db.execSQL("CREATE INDEX idx_tackle_name ON tackle (_deleted,_name);");
                db.execSQL("CREATE INDEX idx_tackle_shared ON tackle (_shared);");

                db.execSQL("DROP INDEX IF EXISTS idx_fish_name;");
                db.execSQL("DROP INDEX IF EXISTS idx_fish_use;");
                db.execSQL("ALTER TABLE fish add column _shared INTEGER;");
                db.execSQL("ALTER TABLE fish add column _deleted INTEGER;");
                db.execSQL("UPDATE fish SET _shared=0,_deleted=0;");
                db.execSQL("UPDATE fish set _photo = \"burbot.png\" WHERE _own_id = 2;");
                db.execSQL("CREATE INDEX idx_fish_name ON fish (_deleted,_name);");
                db.execSQL("CREATE INDEX idx_fish_use ON fish (_deleted,_use, _name);");
                db.execSQL("CREATE INDEX idx_fish_shared ON fish (_shared);");

                db.execSQL("DROP INDEX IF EXISTS idx_place_name;");
                db.execSQL("ALTER TABLE place add column _gmt INTEGER;");
                db.execSQL("ALTER TABLE place add column _shared INTEGER;");
                db.execSQL("ALTER TABLE place add column _deleted INTEGER;");
                db.execSQL("UPDATE place SET _shared=0,_deleted=0;");
                db.execSQL("CREATE INDEX idx_place_name ON place (_deleted,_name);");
                db.execSQL("CREATE INDEX idx_place_shared ON place (_shared);");

                db.execSQL("DROP INDEX IF EXISTS idx_catch_diary;");
                // The catch triggers are dropped before the catch columns change and are recreated
                // at the end of the block against the new _deleted column.
                db.execSQL("DROP TRIGGER IF EXISTS catch_weight_sum_update_bi;");
                db.execSQL("DROP TRIGGER IF EXISTS catch_weight_sum_update_ad;");
                db.execSQL("DROP TRIGGER IF EXISTS catch_weight_sum_update_au;");
                db.execSQL("ALTER TABLE catch add column _deleted INTEGER;");
                db.execSQL("ALTER TABLE catch add column _shared INTEGER;");
                db.execSQL("UPDATE catch SET _deleted=0,_shared=0;");
                db.execSQL("CREATE INDEX idx_catch_diary ON catch (_diary,_deleted);");
                db.execSQL("CREATE INDEX idx_catch_shared ON catch (_diary,_shared);");

                db.execSQL("DROP INDEX IF EXISTS idx_diary_date;");
                db.execSQL("ALTER TABLE diary add column _shared INTEGER;");
                db.execSQL("ALTER TABLE diary add column _deleted INTEGER;");
                db.execSQL("UPDATE diary SET _shared=0,_deleted=0;");
                db.execSQL("CREATE INDEX idx_diary_date ON diary (_deleted,_date);");
                db.execSQL("CREATE INDEX idx_diary_shared ON diary (_shared);");
                // Soft-deleting a diary entry soft-deletes its catches and hard-deletes its photos
                // with _db 0.
                db.execSQL("CREATE TRIGGER diary_au AFTER UPDATE ON diary FOR EACH ROW WHEN NEW._deleted = 1 BEGIN UPDATE catch set _deleted = 1  WHERE _diary = OLD._id; DELETE FROM photo WHERE _db = "
                        + String.valueOf(0) + " AND _db_id = OLD._id; END;");
                // Sharing an entry marks its catches shared. Those catch updates set _shared to 1,
                // so catch_weight_sum_update_au does not fire and unshare the entry again.
                db.execSQL("CREATE TRIGGER diary_au1 AFTER UPDATE ON diary FOR EACH ROW WHEN NEW._shared = 1 BEGIN UPDATE catch set _shared = 1  WHERE _diary = OLD._id; END;");

                db.execSQL("DROP INDEX IF EXISTS idx_trophy_date;");
                db.execSQL("DROP INDEX IF EXISTS idx_trophy_weight;");
                db.execSQL("ALTER TABLE trophy add column _shared_photo INTEGER;");
                db.execSQL("ALTER TABLE trophy add column _shared INTEGER;");
                db.execSQL("ALTER TABLE trophy add column _deleted INTEGER;");
                db.execSQL("UPDATE trophy SET _deleted=0,_shared=0,_shared_photo=0;");
                db.execSQL("CREATE INDEX idx_trophy_date ON trophy (_deleted,_date, _weight)");
                db.execSQL("CREATE INDEX idx_trophy_weight ON trophy (_deleted,_weight)");
                db.execSQL("CREATE INDEX idx_trophy_shared ON trophy (_shared);");
                db.execSQL("CREATE INDEX idx_trophy_photo_shared ON trophy (_shared_photo);");
                db.execSQL("CREATE TRIGGER trophy_au AFTER UPDATE ON trophy FOR EACH ROW WHEN NEW._deleted = 1 BEGIN DELETE FROM photo WHERE _db = 1 AND _db_id = OLD._id; END;");

                // Each insert, delete or unshared update of a catch recomputes the entry's _weight
                // as the sum over its non-deleted catches and clears the entry's _shared. For
                // example, live catches of 1.5 and 2.0 plus one deleted catch give 3.5.
                db.execSQL("CREATE TRIGGER catch_weight_sum_update_bi AFTER INSERT ON catch FOR EACH ROW BEGIN UPDATE diary SET _shared=0, _weight=(select sum(_weight) from catch where _diary=NEW._diary and _deleted!=1) WHERE _id = NEW._diary; END;");
                db.execSQL("CREATE TRIGGER catch_weight_sum_update_ad AFTER DELETE ON catch FOR EACH ROW BEGIN UPDATE diary SET _shared=0, _weight=(select sum(_weight) from catch where _diary=OLD._diary and _deleted!=1) WHERE _id = OLD._diary; END;");
                db.execSQL("CREATE TRIGGER catch_weight_sum_update_au AFTER UPDATE ON catch FOR EACH ROW WHEN NEW._shared = 0 BEGIN UPDATE diary SET _shared=0, _weight=(select sum(_weight) from catch where _diary=OLD._diary and _deleted!=1) WHERE _id = OLD._diary; END;");
            }
        }
	}
	
	/**
	 * Counts positions from the first row and returns the 0-based index of the first row whose _id
	 * equals id, or -1. For ids 4, 8, 15 and id 8 it returns 1. The cursor is left on the match or
	 * past the end.
	 */
	public int indexOfId(Cursor cursor, long id) {
		if (cursor == null)
			return -1;

		boolean result = false;
		int index = -1;
		if (cursor.moveToFirst()) {
			int column = cursor.getColumnIndex("_id");
			do {
				index++;
				if (cursor.getLong(column) == id) {
					result = true;
					break;
				}
			} while (cursor.moveToNext());
		}
		return result ? index : -1;
	}

}
