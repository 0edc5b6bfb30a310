/*
 * Robolectric tests of FishermanDatabase, opened as MainActivity opens it after
 * AppHost.newProcess(). They check the table registry and each table's version, and the seeded
 * fish. They also check that a trip's weight and share flag follow its catches, that a
 * soft-deleted trip passes its deletion to its catches, and an update keyed by a text id. Rows are
 * added with AppHost.insert and read back with raw queries.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FishermanDatabaseTest {

    /**
     * The order matters: each table's version is checked to equal its index here, from user at 0
     * to diary at 10.
     */
    private static final String[] TABLES = {"user", "weather", "fish", "place", "bait", "tackle", "photo", "jokes",
            "trophy", "catch", "diary"};

    private FishermanDatabase database;

    @Before
    public void openAsMainActivityDoes() {
        // Start-up order is kept: newProcess first, then getInstance and openDatabase before any
        // table is read.
        AppHost.newProcess();
        database = FishermanDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.openDatabase();
    }


    /**
     * Reads a trip's _weight. The trip must exist, since the cursor is read after moveToFirst
     * without checking its result.
     */
    private double diaryWeight(long diaryId) {
        try (Cursor cursor = database.rawQuery("select _weight from diary where _id=" + diaryId)) {
            cursor.moveToFirst();
            return cursor.getDouble(0);
        }
    }

    @Test
    public void aFreshDatabaseHasEveryTableAndEachListQueryRuns() {
        for (int position = 0; position < TABLES.length; position++) {
            BaseTable table = database.getTable(TABLES[position]);
            assertEquals(TABLES[position], table.getTableName());
            assertEquals(position, database.getTableVersion(TABLES[position]));
            // Each table's list query must run and return at least one column.
            try (Cursor cursor = database.rawQuery(table.getQuery())) {
                assertTrue(TABLES[position], cursor.getColumnCount() > 0);
            }
        }
        // The fish table is seeded with the standard fish of the resources, burbot second.
        try (Cursor cursor = database.rawQuery(database.getTable("fish").getQuery())) {
            String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.fish_names_array);
            // The row count equals the length of the fish names array in the resources.
            assertEquals(names.length, cursor.getCount());
        }
        try (Cursor cursor = database.rawQuery("select _photo from fish where _own_id=2")) {
            cursor.moveToFirst();
            assertEquals("burbot.png", cursor.getString(0));
        }
    }

    @Test
    public void catchTriggersKeepTheTripWeightTheSumOfItsLiveCatches() {
        long trip = AppHost.insert(database, "diary", "_date", 1000, "_date_end", 2000, "_shared", 1, "_deleted", 0);
        long first = AppHost.insert(database, "catch", "_diary", trip, "_weight", 1.5, "_shared", 0, "_deleted", 0);
        AppHost.insert(database, "catch", "_diary", trip, "_weight", 2.0, "_shared", 0, "_deleted", 0);
        // The trip's weight is 1.5 + 2.0 = 3.5 after the second catch.
        assertEquals(3.5, diaryWeight(trip), 1e-9);

        // A catch marked deleted no longer counts, and the trip is to be shared again.
        database.deleteOrMarkRows("catch", "_id", new Long[]{first}, false);
        assertEquals(2.0, diaryWeight(trip), 1e-9);
        try (Cursor cursor = database.rawQuery("select _shared from diary where _id=" + trip)) {
            cursor.moveToFirst();
            assertEquals(0, cursor.getInt(0));
        }
    }

    @Test
    public void softDeletingATripMarksItsCatchesDeleted() {
        long trip = AppHost.insert(database, "diary", "_date", 1000, "_shared", 0, "_deleted", 0);
        long other = AppHost.insert(database, "diary", "_date", 3000, "_shared", 0, "_deleted", 0);
        AppHost.insert(database, "catch", "_diary", trip, "_weight", 1.0, "_shared", 0, "_deleted", 0);
        AppHost.insert(database, "catch", "_diary", other, "_weight", 1.0, "_shared", 0, "_deleted", 0);

        database.deleteOrMarkRows("diary", "_id", new Long[]{trip}, false);

        // The trip was inserted first, so ordering by _diary puts its catch first: that catch
        // reads 1, while the other trip's catch stays 0.
        try (Cursor cursor = database.rawQuery("select _diary, _deleted from catch order by _diary")) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(1));
            cursor.moveToNext();
            assertEquals(0, cursor.getInt(1));
        }
        // The trip list leaves the deleted trip out.
        try (Cursor cursor = database.rawQuery(database.getTable("diary").getQuery())) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void theUserRowIsUpdatedByItsTextKey() {
        // The user row is keyed by a text _id.
        AppHost.insert(database, "user", "_id", "device-7", "_name", "");
        ContentValues values = new ContentValues();
        values.put("_id", "device-7");
        values.put("_name", "Anna");
        // update finds the row from the _id inside the values, so no where clause is passed.
        database.update("user", values);
        assertEquals("Anna", AppHost.queryText(database, "select _name from user where _id='device-7'"));
    }
}
