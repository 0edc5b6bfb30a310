package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheDiaryWithTheNineDrawerItems() {
        MainActivity activity = AppHost.startMainActivity();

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
        String[] tags = {FishCatalogFragment.fishListTag, PlaceListFragment.fragmentTag, BaitListFragment.TAG, TackleListFragment.FRAGMENT_TAG};
        Class<?>[] lists = {FishCatalogFragment.class, PlaceListFragment.class, BaitListFragment.class, TackleListFragment.class};
        for (int i = 0; i < tags.length; i++) {
            AppHost.openHandbook(main, tags[i]);
            assertEquals(lists[i], main.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
            assertNull(main.getSupportFragmentManager().findFragmentByTag("get_handbook_view"));
        }
    }
}
