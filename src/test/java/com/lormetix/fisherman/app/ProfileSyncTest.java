/*
 * Sets up a returning user who shares trophies and checks the start-up upload against the stub
 * servers from OutsideServers. The @Before hook writes the preferences, starts a new process and
 * opens the database. It then inserts an unshared place, an already shared deleted place and an
 * unshared trophy. Each test starts the main screen and waits for background work before reading
 * the database or the world trophy list.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.OutsideServers;

/**
 * A later start of an app that shares its trophies: the start-up load uploads the changed rows,
 * and the world trophies show what was uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileSyncTest {

    private FishermanDatabase database;
    private long trophy;
    private long deletedPlace;

    @Before
    public void aSharingUserWithATrophy() throws Exception {
        OutsideServers.start();
        // The preferences are committed before newProcess and before any main screen starts. They
        // mark a start that is not the first load, at version 1, with the share_diary and
        // share_trophy choices set.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("firstLoad", false).putInt("current_version", 1)
                .putString("share_diary", "1").putString("share_trophy", "2").commit();
        AppHost.newProcess();
        database = FishermanDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.openDatabase();
        // Black Lake is unshared (_shared 0), so the start has it to upload; Old Pond is both
        // shared and deleted.
        long place = AppHost.insert(database, "place", "_name", "Black Lake", "_latitude", 55.5, "_longitude", 37.25, "_shared", 0, "_deleted", 0);
        deletedPlace = AppHost.insert(database, "place", "_name", "Old Pond", "_shared", 1, "_deleted", 1);
        // The fish with _own_id 1 is the one the world list later names Pike; the trophy links to
        // it and to Black Lake.
        try (Cursor pike = database.rawQuery("select _id from fish where _own_id=1")) {
            pike.moveToFirst();
            trophy = AppHost.insert(database, "trophy", "_date", 1700000000000L, "_fish", pike.getLong(0), "_place", place,
                    "_weight", 3.2, "_length", 0.8, "_shared", 0, "_shared_photo", 0, "_deleted", 0);
        }
    }

    @After
    public void stopServers() {
        OutsideServers.stop();
    }


    /**
     * Reads the first column of the first row as an int. With no rows, getInt after a failed
     * moveToFirst throws, and the test fails.
     */
    private int count(String sql) {
        try (Cursor cursor = database.rawQuery(sql)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void theStartUploadsTheChangesAndMarksThemShared() throws Exception {
        AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();

        // The uploaded trophy now has _shared 1, and no place is left with a _shared value other
        // than 1.
        assertEquals(1, count("select _shared from trophy where _id=" + trophy));
        assertEquals(0, count("select count(*) from place where _shared!=1"));
        // The deleted place was sent as a deletion and is gone now.
        assertEquals(0, count("select count(*) from place where _id=" + deletedPlace));
    }

    @Test
    public void aTripsTemperatureGoesToTheUploadInCelsiusFromFahrenheitOrKelvin() throws Exception {
        // With unit 1, 68 must give 20, as (68 − 32) × 5 / 9 = 20. With unit 2, 293.15 must give
        // 20, as 293.15 − 273.15 = 20. Each preference change is followed by a new start before
        // convertTemperature is called.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("temperature_unit", "1").commit();
        AppHost.startMainActivity();
        assertEquals(20, AppSettings.getInstance().convertTemperature(68));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("temperature_unit", "2").commit();
        AppHost.startMainActivity();
        assertEquals(20, AppSettings.getInstance().convertTemperature(293.15));
    }

    @Test
    public void theWorldTrophiesShowTheUploadedTrophy() throws Exception {
        MainActivity activity = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();

        AppHost.chooseInDrawer(activity, R.id.drawer_all_trophy);

        AllTrophyListFragment world = (AllTrophyListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListAdapter list = world.getListAdapter();
        // The world list has one row, the trophy uploaded at start, read back through the adapter
        // as a TrophyItem.
        assertEquals(1, list.getCount());
        TrophyItem shown = (TrophyItem) list.getItem(0);
        assertEquals("Pike", shown.fish.name);
        assertEquals("Black Lake", shown.place.name);
        assertEquals(3.2, shown.weight, 0.001);
        // It has no photo of its own: the row shows the standard picture of its fish.
        AppHost.waitForBackgroundWork();
        // The photo is read after the wait; its drawable must come from a resource other than
        // fish_placeholder.
        ImageView photo = world.getListView().getChildAt(0).findViewById(R.id.trophyPhoto);
        assertNotEquals(R.drawable.fish_placeholder, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aWorldTrophysDetailsAndItsApproximatePlaceOpenFromItsRow() throws Exception {
        MainActivity activity = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();
        AppHost.chooseInDrawer(activity, R.id.drawer_all_trophy);
        ListView list = ((AllTrophyListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();

        AppHost.clickRow(list, 0);
        // A row click starts AllTrophyDetailActivity, which is built here from the intent it
        // started.
        AllTrophyDetailActivity detail = Robolectric.buildActivity(AllTrophyDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Black Lake", ((TextView) detail.findViewById(R.id.trophyPlace)).getText().toString());
        // The detail's place button asks for the spot with place_show set.
        detail.findViewById(R.id.placeBtn).performClick();
        Intent exactMap = shadowOf(detail).getNextStartedActivity();
        assertTrue(exactMap.getBooleanExtra("place_show", false));

        // The row's own place button opens the map with place_exactly false. The map then sets no
        // marker, while the intent still carries the stored latitude, 55.5.
        list.getChildAt(0).findViewById(R.id.placeBtn).performClick();
        Intent approximateMap = shadowOf(activity).getNextStartedActivity();
        assertFalse(approximateMap.getBooleanExtra("place_exactly", false));
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, approximateMap).setup().get();
        AppHost.idle();
        // Only a circle around a shifted point shows the area; no marker gives the spot away.
        assertNull(map.marker);
        assertEquals(55.5, approximateMap.getDoubleExtra("latitude", 0), 1e-9);
    }
}
