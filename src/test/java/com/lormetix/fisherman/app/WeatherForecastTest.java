package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.TextView;

import androidx.preference.PreferenceManager;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.OutsideServers;

@RunWith(RobolectricTestRunner.class)
public class WeatherForecastTest {

    @After
    public void stopServers() {
        OutsideServers.stop();
    }

    @Test
    public void theForecastOfTheDeviceLocationIsLoadedStoredAndShown() throws Exception {
        OutsideServers.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "55.75").putString("longitude", "37.61").commit();
        MainActivity activity = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();

        AppHost.chooseInDrawer(activity, R.id.drawer_forecast);

        WeatherListFragment weather = (WeatherListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // The list shows today and the four days after it.
        assertEquals(5, weather.getListAdapter().getCount());
        // The time zone of the point: 37.61 degrees east is three hours ahead of GMT.
        assertEquals(3, weather.placeItem.gmtOffset);
        try (Cursor cursor = activity.database.rawQuery("select count(*), min(_temp_day) from weather where _place=0")) {
            cursor.moveToFirst();
            assertEquals(16, cursor.getInt(0));
        }
        // The first day's detail is shown beside the list, with the moon phase of the day.
        WeatherDetailFragment detail = (WeatherDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.item_detail_container);
        TextView moon = detail.getView().findViewById(R.id.textMoon);
        assertTrue(moon.getText().length() > 0);
    }
}
