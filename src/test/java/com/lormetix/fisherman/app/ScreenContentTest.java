/*
 * Checks that list screens get real space. After background loading, each list must have a height
 * above zero and show the one row the test inserted. One test builds a trip's catch list. The
 * other puts the premium purchase in PaidStore first, so the main screen's container holds the
 * diary, and @After empties the store.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.ListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.billing.iab.util.PaidStore;

@RunWith(RobolectricTestRunner.class)
public class ScreenContentTest {

    @After
    public void emptyStore() {
        PaidStore.clear();
    }

    @Test
    public void theCatchListOfATripGetsTheScreenBelowItsToolbar() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        long trip = AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_shared", 0, "_deleted", 0);
        // One catch tied to the trip through _diary; the catch list is opened with that trip's id
        // in the diary extra.
        AppHost.insert(main.database, "catch", "_diary", trip, "_weight", 2.5, "_number", 1, "_deleted", 0);

        CatchListActivity list = Robolectric.buildActivity(CatchListActivity.class,
                new Intent(main, CatchListActivity.class).putExtra("diary", trip)).setup().get();
        AppHost.waitForBackgroundWork();

        ListFragment fragment = (ListFragment) list.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment.getListView().getHeight() > 0);
        assertEquals(1, fragment.getListView().getChildCount());
    }

    @Test
    public void thePremiumMainScreenShowsTheDiary() throws Exception {
        PaidStore.purchased("com.lormetix.fisherman_premium");
        MainActivity main = AppHost.startMainActivity();
        AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_shared", 0, "_deleted", 0);
        DiaryFragment diary = (DiaryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // activateItem(-1) comes before the wait, as in the settings test, so the diary list shows
        // the new row when it is measured.
        diary.activateItem(-1);
        AppHost.waitForBackgroundWork();
        assertTrue(diary.getListView().getHeight() > 0);
        assertEquals(1, diary.getListView().getChildCount());
    }
}
