/*
 * Checks how the purchase state found at start-up shows in the app. With nothing bought,
 * appState.enabled stays true and the drawer keeps its buy item; when PaidStore holds the premium
 * purchase, both are off. PaidStore.clear() runs after each test, so a purchase made in one test
 * does not reach the next.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MenuItem;

import androidx.core.view.GravityCompat;

import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.billing.iab.util.PaidStore;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * The buy item lives in the navigation drawer's menu, and its visibility is what the tests
     * read.
     */
    private static MenuItem buyItem(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.drawer_buy);
    }

    @After
    public void emptyStore() {
        PaidStore.clear();
    }

    @Test
    public void aFailedPurchaseLeavesTheAppFree() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();

        // Choosing buy with no purchase set up in PaidStore ends without a purchase, and nothing
        // is written to the android preference.
        AppHost.chooseInDrawer(main, R.id.drawer_buy);

        assertTrue(main.appState.enabled);
        assertTrue(buyItem(main).isVisible());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getString("android", "").isEmpty());
    }

    @Test
    public void aPremiumPurchaseOnRecordHidesTheOfferAndTheAds() throws Exception {
        PaidStore.purchased("com.lormetix.fisherman_premium");
        MainActivity main = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();

        assertFalse(main.appState.enabled);
        assertFalse(buyItem(main).isVisible());
    }

    @Test
    public void offlineAMarkerThatIsNotThisDevicesLeavesTheAppFree() throws Exception {
        // A marker from another device, with no network, must not unlock premium.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("android", "another device").commit();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info leaves the device offline.
        shadowOf(network).setActiveNetworkInfo(null);
        MainActivity main = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();

        assertTrue(main.appState.enabled);
        assertTrue(buyItem(main).isVisible());
    }

    @Test
    public void openingTheDrawerRefreshesTheBuyItem() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();
        assertTrue(buyItem(main).isVisible());

        // The purchase is on record now, as the store tells a later query.
        main.appState.enabled = false;
        // enabled is set by hand to match a later store answer. Passing false opens the drawer
        // without animation, so the refresh happens before the idle step ends.
        main.drawerLayout.openDrawer(GravityCompat.START, false);
        AppHost.idle();

        assertFalse(buyItem(main).isVisible());
    }
}
