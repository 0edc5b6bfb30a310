package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.OutsideServers;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

    @After
    public void stopServers() {
        OutsideServers.stop();
    }

    @Test
    public void aPlacePickedOnTheMapIsSavedWithItsTimeZone() throws Exception {
        OutsideServers.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "35.68").putString("longitude", "139.69").commit();
        MainActivity main = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();
        main.showFragmentByName(PlaceListFragment.fragmentTag);
        AppHost.waitForBackgroundWork();
        shadowOf(main).clickMenuItem(R.id.action_add);
        AppHost.idle();
        PlaceEditDialog editor = (PlaceEditDialog) main.getSupportFragmentManager().findFragmentByTag("edit_row");
        AlertDialog form = (AlertDialog) editor.getDialog();
        ((EditText) form.findViewById(R.id.editPlaceName)).setText("Bay");

        // The map opens on the device's location; a tap there, confirmed, picks that point.
        form.findViewById(R.id.btnCoordinates).performClick();
        ShadowActivity.IntentForResult mapRequest = shadowOf(main).getNextStartedActivityForResult();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, mapRequest.intent).setup().get();
        AppHost.waitForBackgroundWork();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getView().performClick();
        AppHost.idle();
        DialogFragment confirm = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("set_poition");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        map.finish();
        shadowOf(main).receiveResult(mapRequest.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        AppHost.waitForBackgroundWork();

        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();

        try (Cursor cursor = main.database.rawQuery("select _latitude, _longitude, _gmt from place where _name='Bay'")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(35.68, cursor.getDouble(0), 1e-6);
            assertEquals(139.69, cursor.getDouble(1), 1e-6);
            assertEquals(9, cursor.getInt(2));
        }
    }
}
