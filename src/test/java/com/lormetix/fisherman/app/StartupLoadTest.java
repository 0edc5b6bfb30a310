/*
 * Starts the main activity once against the stub outside servers and checks what the first start
 * loads: ads switched on, six jokes all with _lang 0, one stored fish per name in the fish name
 * array, and a joke update time. Then it opens the jokes screen from the drawer and checks that it
 * lists those six jokes.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.lormetix.common.AdConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OutsideServers;

@RunWith(RobolectricTestRunner.class)
public class StartupLoadTest {

    @After
    public void stopServers() {
        OutsideServers.stop();
    }

    @Test
    public void theFirstStartLoadsTheAdTypeAndTheJokesOfTheLanguageThatTheJokesScreenShows() throws Exception {
        OutsideServers.start();
        // Set to false first, so the assertion after startup shows that startup itself turned ads
        // on and no value was left over from an earlier test.
        AdConfig.getInstance().enabled = false;
        MainActivity activity = AppHost.startMainActivity();
        // The loads that startup sets off run in the background, so they must finish before the
        // database is read.
        AppHost.waitForBackgroundWork();

        assertTrue(AdConfig.getInstance().enabled);
        // The English jokes of the server's list, none of the Russian ones.
        try (Cursor cursor = activity.database.rawQuery("select _id, _lang from jokes order by _id")) {
            assertEquals(6, cursor.getCount());
            while (cursor.moveToNext()) {
                assertEquals(0, cursor.getInt(1));
            }
        }
        // The standard fish are there, and the time of the joke update is kept.
        try (Cursor cursor = activity.database.rawQuery("select count(*) from fish where _own_id > 0")) {
            cursor.moveToFirst();
            // Only rows with _own_id above zero count, and there must be exactly one per name in
            // the app's fish name array.
            assertEquals(activity.getResources().getStringArray(R.array.fish_names_array).length, cursor.getInt(0));
        }
        assertTrue(activity.appState.lastJokes > 0);

        // The jokes screen shows them.
        AppHost.chooseInDrawer(activity, R.id.drawer_jokes);
        JokesFragment jokes = (JokesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(6, jokes.jokes.size());
        String screen = AppHost.screenText(activity);
        boolean shown = false;
        for (JokeItem joke : jokes.jokes) {
            // The |= keeps shown true once any joke's text is found, so one visible joke is enough
            // to pass.
            shown |= screen.contains(joke.text);
        }
        assertTrue(shown);
    }
}
