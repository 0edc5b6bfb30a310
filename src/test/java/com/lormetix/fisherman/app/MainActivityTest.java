/*
 * Robolectric tests of MainActivity's start-up and navigation. They cover the diary as first
 * screen, the drawer items, the handbooks dialog opening each list, the first GPS fix kept as the
 * device location, and the back button's dialogs. Each test starts the activity through AppHost
 * and idles the main looper wherever a dialog or callback must appear before it is checked.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheDiaryWithTheNineDrawerItems() {
        MainActivity activity = AppHost.startMainActivity();

        // The title is a TextView inside the toolbar layout.
        TextView title = activity.findViewById(R.id.toolbar).findViewById(R.id.title);
        assertEquals("Diary", title.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DiaryFragment);

        Menu drawer = ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu();
        assertEquals(9, drawer.size());
        int[] items = {R.id.drawer_diary, R.id.drawer_trophy, R.id.drawer_all_trophy, R.id.drawer_forecast,
                R.id.drawer_handbooks, R.id.drawer_jokes, R.id.drawer_settings, R.id.drawer_about, R.id.drawer_buy};
        for (int id : items) {
            assertTrue(drawer.findItem(id) != null);
        }
        // The app is unpaid until the store says otherwise, so it offers the purchase.
        assertTrue(drawer.findItem(R.id.drawer_buy).isVisible());
    }

    @Test
    public void theHandbooksDialogOpensEachList() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        // Tags and classes are matched by index. Opening each tag through the handbooks dialog
        // must put that class in the container and leave no handbook dialog behind.
        String[] tags = {FishCatalogFragment.fishListTag, PlaceListFragment.fragmentTag, BaitListFragment.TAG, TackleListFragment.FRAGMENT_TAG};
        Class<?>[] lists = {FishCatalogFragment.class, PlaceListFragment.class, BaitListFragment.class, TackleListFragment.class};
        for (int i = 0; i < tags.length; i++) {
            AppHost.openHandbook(main, tags[i]);
            assertEquals(lists[i], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("get_handbook_view"));
        }
    }

    @Test
    public void theFirstFixAtStartIsKeptAsTheDeviceLocation() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled before the activity starts, so a provider is on when it starts.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity main = AppHost.startMainActivity();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(61.25);
        fix.setLongitude(-149.9);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix reaches the activity, and idling lets its callback store the values.
        shadowOf(locations).simulateLocation(fix);
        AppHost.idle();

        // The fix is kept as text in the default shared preferences.
        assertEquals("61.25", PreferenceManager.getDefaultSharedPreferences(main).getString("latitude", ""));
        assertEquals("-149.9", PreferenceManager.getDefaultSharedPreferences(main).getString("longitude", ""));
    }

    /**
     * Presses back, idles so the dialog shows, and returns the dialog by tag.
     */
    private static AlertDialog backPressed(MainActivity main, String dialogTag) {
        main.onBackPressed();
        AppHost.idle();
        return AppHost.alertDialog(main, dialogTag);
    }

    @Test
    public void backAsksBeforeLeavingAndAtTheRateCounterAsksForARating() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        // Confirming the quit dialog finishes the activity.
        backPressed(main, "quit").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(main.isFinishing());

        // With rate_counter stored as 24 before start, back shows the rating dialog instead, and
        // confirming it also finishes the activity.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("rate_counter", "24").commit();
        main = AppHost.startMainActivity();
        backPressed(main, "rate_app_dialog").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(main.isFinishing());
    }
}
