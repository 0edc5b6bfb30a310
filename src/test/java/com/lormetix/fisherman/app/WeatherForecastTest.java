/*
 * Checks the weather forecast screen against the stub outside servers. The cases are the device
 * location's forecast, the detail pane of a chosen day, a saved place whose forecast is stored
 * along with its time zone, a map point that is forecast but not stored, and a refresh days later
 * followed by one with no network. Before each test the servers start and a latitude and longitude
 * are written into the default preferences; after each test the servers stop. The helpers open the
 * forecast from the drawer, read a text view in the detail pane beside the list, and read one
 * integer from a query.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.lormetix.common.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.OutsideServers;

@RunWith(RobolectricTestRunner.class)
public class WeatherForecastTest {

    /**
     * 24 * 3600 * 1000 gives 86,400,000 ms; the L keeps the product and its multiples, such as 13
     * * DAY, in long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void startServers() throws Exception {
        OutsideServers.start();
        // commit() writes at once, so the location is in place before any activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "55.75").putString("longitude", "37.61").commit();
    }

    @After
    public void stopServers() {
        OutsideServers.stop();
    }

    private static WeatherListFragment openForecast(MainActivity main) throws Exception {
        AppHost.chooseInDrawer(main, R.id.drawer_forecast);
        return (WeatherListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static TextView detailText(MainActivity main, int viewId) {
        // The day's detail is a fragment in item_detail_container in the same activity, so its
        // views are found through the fragment manager.
        return main.getSupportFragmentManager().findFragmentById(R.id.item_detail_container).getView().findViewById(viewId);
    }

    private static int count(MainActivity main, String sql) {
        try (Cursor cursor = main.database.rawQuery(sql)) {
            // moveToFirst is false on an empty result and getInt would then fail, so each query
            // passed in must return a row; count(*) always does.
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void theForecastOfTheDeviceLocationIsLoadedStoredAndShown() throws Exception {
        MainActivity activity = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();

        WeatherListFragment weather = openForecast(activity);

        // The list shows today and the four days after it.
        assertEquals(5, weather.getListAdapter().getCount());
        // The time zone of the point: 37.61 degrees east is three hours ahead of GMT.
        assertEquals(3, weather.placeItem.gmtOffset);
        // The device location's rows are stored under _place 0; a saved place's rows use its own
        // id instead.
        assertEquals(16, count(activity, "select count(*) from weather where _place=0"));
        // The first day's detail is shown beside the list, with the moon phase of the day.
        assertTrue(detailText(activity, R.id.textMoon).getText().length() > 0);
    }

    @Test
    public void aDaysDetailsShowWhatItsRowHolds() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        WeatherListFragment weather = openForecast(main);

        ListView list = weather.getListView();
        // performItemClick calls the list's click listener as a tap would, with row 2's view,
        // position and id.
        list.performItemClick(list.getChildAt(2), 2, list.getItemIdAtPosition(2));
        // Runs the queued main-thread work, so the detail pane shows row 2 before it is read.
        AppHost.idle();

        WeatherItem day = (WeatherItem) weather.getListAdapter().getItem(2);
        AppSettings formatter = AppSettings.getInstance();
        // Each expected text is built from the row's raw strings with the same formatters, so the
        // check is that each field reaches its own view, whatever the format.
        assertEquals(DateUtils.formatFullDate(DateUtils.longToDate(day.date)), detailText(main, R.id.textDate).getText().toString());
        assertEquals(formatter.formatTemperature(Double.parseDouble(day.tempMorn), true, true), detailText(main, R.id.textTempMorn).getText().toString());
        assertEquals(formatter.formatTemperature(Double.parseDouble(day.tempNight), true, true), detailText(main, R.id.textTempNight).getText().toString());
        assertEquals(formatter.formatPressure(Double.parseDouble(day.pressure), true, true), detailText(main, R.id.textPressure).getText().toString());
        assertEquals(formatter.formatPercent(Integer.parseInt(day.humidity), true), detailText(main, R.id.textHumidity).getText().toString());
        // The wind text is only checked as non-empty.
        assertTrue(detailText(main, R.id.textWind).getText().length() > 0);
        assertEquals(DateUtils.formatClockTimeFromDate(day.sunrise, false), detailText(main, R.id.textSunriseTime).getText().toString());
        assertEquals(DateUtils.formatClockTimeFromDate(day.sunset, false), detailText(main, R.id.textSunsetTime).getText().toString());
        assertEquals(formatter.getMoonPhase(main, day.moon), detailText(main, R.id.textMoon).getText().toString());
    }

    @Test
    public void aSavedPlacesForecastIsStoredForItWithItsTimeZone() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        // _gmt starts at 0, so the later 9 shows that loading the forecast wrote the offset for
        // 139.69 degrees east.
        long place = AppHost.insert(main.database, "place", "_name", "Tokyo Bay", "_latitude", 35.68, "_longitude", 139.69,
                "_gmt", 0, "_shared", 0, "_deleted", 0);
        openForecast(main);

        shadowOf(main).clickMenuItem(R.id.action_get_place);
        AppHost.idle();
        // The place chooser is a dialog fragment tagged get_place_view; row 0 of its list is the
        // one saved place inserted above.
        DialogFragment chooser = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("get_place_view");
        ListView places = chooser.getDialog().findViewById(android.R.id.list);
        places.performItemClick(places.getChildAt(0), 0, 0);
        AppHost.waitForBackgroundWork();

        WeatherListFragment weather = (WeatherListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(5, weather.getListAdapter().getCount());
        assertEquals(16, count(main, "select count(*) from weather where _place=" + place));
        // count() reads the first column of the first row, so it serves for the stored _gmt as
        // well.
        assertEquals(9, count(main, "select _gmt from place where _id=" + place));
        // The place text must begin with the name; more may follow it.
        assertTrue(detailText(main, R.id.textPlace).getText().toString().startsWith("Tokyo Bay"));
    }

    @Test
    public void aPointPickedOnTheMapIsForecastWithItsSidesAndNotStored() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        WeatherListFragment weather = openForecast(main);
        // Taken before the map pick, so the last check shows that the picked point's forecast
        // added no rows.
        int stored = count(main, "select count(*) from weather");

        shadowOf(main).clickMenuItem(R.id.action_get_weather);
        ShadowActivity.IntentForResult mapRequest = shadowOf(main).getNextStartedActivityForResult();
        // The map's answer is built by hand: latitude -33.5 and longitude -74.5 come back as
        // extras.
        shadowOf(main).receiveResult(mapRequest.intent, Activity.RESULT_OK,
                new Intent().putExtra("latitude", -33.5).putExtra("longitude", -74.5));
        AppHost.idle();
        // A question dialog tagged qry_dialog must be confirmed before the point's forecast loads.
        DialogFragment question = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("qry_dialog");
        ((AlertDialog) question.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();

        assertEquals(5, weather.getListAdapter().getCount());
        assertEquals(stored, count(main, "select count(*) from weather"));
        // -33.5 is shown as 33°30'S and -74.5 as 74°30'W: the sign gives the side, and half a
        // degree is 30 minutes.
        assertTrue(detailText(main, R.id.textPlace).getText().toString().endsWith("33°30'S, 74°30'W"));
    }

    @Test
    public void aRefreshOnALaterDayStoresEveryNewDayWithItsOwnDateAndOfflineSaysSo() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        openForecast(main);
        // Thirteen days later: the stored days end two days after today.
        main.database.execInTransaction("update weather set _date=_date-" + 13 * DAY);

        shadowOf(main).clickMenuItem(R.id.action_refresh);
        AppHost.waitForBackgroundWork();

        // The list holds the five days before today as well, then today and four days on.
        WeatherListFragment weather = (WeatherListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(10, weather.getListAdapter().getCount());
        assertEquals(29, count(main, "select count(*) from weather where _place=0"));
        // 16 rows before plus 13 new days gives 29, and as many distinct dates as rows means no
        // day was stored twice.
        assertEquals(29, count(main, "select count(distinct _date) from weather where _place=0"));

        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection for the next refresh.
        shadowOf(network).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        AppHost.waitForBackgroundWork();
        // The no-data message appears in a dialog fragment tagged error.
        DialogFragment error = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("error");
        assertEquals(main.getString(R.string.dialog_no_data1),
                ((TextView) error.getDialog().findViewById(android.R.id.message)).getText().toString());
    }
}
