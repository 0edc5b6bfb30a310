/*
 * Exercises the place handbook on a Robolectric main screen. It covers adding and editing through
 * the edit_row form, setting a picture through the photo screen, soft deletion, adding from the
 * forecast's place chooser, and picking coordinates on the map screen. Rows go straight into
 * main.database through AppHost.insert, and most checks read stored columns back with SQL. The
 * screens are built separately, so results of started screens are relayed by hand with
 * receiveResult. Tests that start OutsideServers use it for the time-zone lookup.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.ListFragment;
import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.SupportMapFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import stubserver.OutsideServers;

@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

    /**
     * Runs after every test, including tests that never started the servers.
     */
    @After
    public void stopServers() {
        OutsideServers.stop();
    }

    /**
     * The handbook shows its places in a ListFragment inside R.id.container; the cast fails if
     * another fragment is there.
     */
    private static ListView placeList(MainActivity main) {
        return ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
    }

    @Test
    public void aPlaceIsAddedOnlyWithANameAndEditedWithItsTimeZoneLookedUp() throws Exception {
        OutsideServers.start();
        MainActivity main = AppHost.startMainActivity();
        // Bay is stored with _gmt 111, so reading 9 at the end shows that the lookup replaced the
        // value.
        long bay = AppHost.insert(main.database, "place", "_name", "Bay", "_latitude", 35.68, "_longitude", 139.69,
                "_gmt", 111, "_shared", 0, "_deleted", 0);
        AppHost.openHandbook(main, PlaceListFragment.fragmentTag);

        shadowOf(main).clickMenuItem(R.id.action_add);
        AppHost.idle();
        AlertDialog form = AppHost.alertDialog(main, "edit_row");
        // OK with the name left empty: the form stays open and the table still holds one row.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        assertTrue(form.isShowing());
        assertEquals("1", AppHost.queryText(main.database, "select count(*) from place"));
        ((EditText) form.findViewById(R.id.editPlaceName)).setText("Lake");
        // With a name, the same OK adds the place, and the list then shows both rows.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        assertEquals(2, placeList(main).getCount());

        // Row 0 is expected to be Bay, as the name check below confirms; after popup item 102 the
        // test looks up the edit_row form filled with that row.
        AppHost.clickRow(placeList(main), 0);
        AppHost.chooseInPopupMenu(102);
        form = AppHost.alertDialog(main, "edit_row");
        assertEquals("Bay", ((EditText) form.findViewById(R.id.editPlaceName)).getText().toString());
        ((EditText) form.findViewById(R.id.editPlaceName)).setText("Big Bay");
        form.findViewById(R.id.btnGmt).performClick();
        // The wait after the GMT button lets the lookup against the stub servers fill
        // editPlaceGmt, which then reads 9.
        AppHost.waitForBackgroundWork();
        assertEquals("9", ((EditText) form.findViewById(R.id.editPlaceGmt)).getText().toString());
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();

        // Editing updates Bay in place: name and zone change under the same _id, and no third row
        // appears.
        assertEquals("Big Bay|9", AppHost.queryText(main.database, "select _name || '|' || _gmt from place where _id=" + bay));
        assertEquals("2", AppHost.queryText(main.database, "select count(*) from place"));
    }

    @Test
    public void aPlacesRowMenuPhotoSetsItsPictureFromTheGallery() throws Exception {
        // Camera and gallery are installed before the main screen starts, as in the photo screen
        // tests.
        AppHost.installCameraAndGallery();
        MainActivity main = AppHost.startMainActivity();
        long id = AppHost.insert(main.database, "place", "_name", "Pond", "_gmt", 111, "_shared", 0, "_deleted", 0);
        AppHost.openHandbook(main, PlaceListFragment.fragmentTag);

        AppHost.clickRow(placeList(main), 0);
        // Popup item 104 starts PhotoActivity for a result; the test checks the component, then
        // builds that activity from the same intent.
        AppHost.chooseInPopupMenu(104);
        ShadowActivity.IntentForResult photoRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), photoRequest.intent.getComponent().getClassName());
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, photoRequest.intent).setup().get();
        shadowOf(photo).clickMenuItem(R.id.action_image_gallery);
        ShadowActivity.IntentForResult galleryRequest = shadowOf(photo).getNextStartedActivityForResult();
        File picked = new File("/sdcard/DCIM/pond.jpg");
        // The gallery's answer is a file Uri; the stored path is expected to be that file's path.
        shadowOf(photo).receiveResult(galleryRequest.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The photo screen is finished, and its result code and intent are handed to the main
        // screen by hand, because activities built this way are not linked.
        photo.finish();
        shadowOf(main).receiveResult(photoRequest.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        AppHost.waitForBackgroundWork();

        // _photo holds the picked file's path, /sdcard/DCIM/pond.jpg.
        assertEquals(picked.getPath(), AppHost.queryText(main.database, "select _photo from place where _id=" + id));
    }

    @Test
    public void anUnusedPlaceIsDeletedAndAPlaceInUseIsRefused() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        long used = AppHost.insert(main.database, "place", "_name", "A used", "_gmt", 111, "_shared", 0, "_deleted", 0);
        long unused = AppHost.insert(main.database, "place", "_name", "B unused", "_gmt", 111, "_shared", 0, "_deleted", 0);
        // The diary row points at the used place through _place, which is what puts that place in
        // use.
        AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_place", used, "_shared", 0, "_deleted", 0);
        AppHost.openHandbook(main, PlaceListFragment.fragmentTag);

        // Row 1 is expected to be B unused. Answering Yes to the query dialog sets _deleted to 1
        // rather than removing the row, and the list drops to one entry.
        AppHost.clickRow(placeList(main), 1);
        AppHost.chooseInPopupMenu(101);
        AppHost.alertDialog(main, "query").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        assertEquals("1", AppHost.queryText(main.database, "select _deleted from place where _id=" + unused));
        assertEquals(1, placeList(main).getCount());

        // The row left at 0 is A used. The same menu item brings up an info dialog with
        // info_delete_message instead, and _deleted stays 0.
        AppHost.clickRow(placeList(main), 0);
        AppHost.chooseInPopupMenu(101);
        assertEquals(main.getString(R.string.info_delete_message),
                ((android.widget.TextView) AppHost.alertDialog(main, "info").findViewById(android.R.id.message)).getText().toString());
        assertEquals("0", AppHost.queryText(main.database, "select _deleted from place where _id=" + used));
    }

    @Test
    public void thePlaceChoosersAddSelectsTheNewPlace() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        // Thirty places, Place 10 to Place 39, fill the chooser before the new one is added.
        for (int i = 10; i < 40; i++) {
            AppHost.insert(main.database, "place", "_name", "Place " + i, "_gmt", 111, "_shared", 0, "_deleted", 0);
        }
        AppHost.chooseInDrawer(main, R.id.drawer_forecast);
        shadowOf(main).clickMenuItem(R.id.action_get_place);
        AppHost.idle();

        // The chooser's neutral button opens the same edit_row form the handbook uses.
        AppHost.alertDialog(main, "get_place_view").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        AlertDialog form = AppHost.alertDialog(main, "edit_row");
        ((EditText) form.findViewById(R.id.editPlaceName)).setText("Zander Point");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();

        ListView places = AppHost.alertDialog(main, "get_place_view").findViewById(android.R.id.list);
        // The 30 stored places plus the new one make 31. The new place sits at index 30, the last
        // row, which is also the selected position.
        assertEquals(31, places.getCount());
        assertEquals("Zander Point", ((PlaceItem) places.getItemAtPosition(30)).name);
        assertEquals(30, places.getSelectedItemPosition());
    }

    @Test
    public void aPlacePickedOnTheMapIsSavedWithItsTimeZone() throws Exception {
        OutsideServers.start();
        // Latitude 35.68 and longitude 139.69 are written to the preferences before the main
        // screen starts; the same values are expected in the saved row.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("latitude", "35.68").putString("longitude", "139.69").commit();
        MainActivity main = AppHost.startMainActivity();
        AppHost.waitForBackgroundWork();
        main.showFragmentByName(PlaceListFragment.fragmentTag);
        AppHost.waitForBackgroundWork();
        shadowOf(main).clickMenuItem(R.id.action_add);
        AppHost.idle();
        // The form is reached through its PlaceEditDialog fragment so that the same AlertDialog
        // can still be used after the map screen returns.
        PlaceEditDialog editor = (PlaceEditDialog) main.getSupportFragmentManager().findFragmentByTag("edit_row");
        AlertDialog form = (AlertDialog) editor.getDialog();
        ((EditText) form.findViewById(R.id.editPlaceName)).setText("Bay");

        // The map opens on the device's location; a tap there, confirmed, picks that point.
        form.findViewById(R.id.btnCoordinates).performClick();
        // The coordinates button starts LocationActivity for a result; the map screen is built
        // from that intent, and the wait lets its start-up work finish.
        ShadowActivity.IntentForResult mapRequest = shadowOf(main).getNextStartedActivityForResult();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, mapRequest.intent).setup().get();
        AppHost.waitForBackgroundWork();
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map)).getView().performClick();
        AppHost.idle();
        // The tap brings up a confirm dialog tagged set_poition, and its Yes sets the result the
        // map screen returns.
        DialogFragment confirm = (DialogFragment) map.getSupportFragmentManager().findFragmentByTag("set_poition");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        map.finish();
        // The map's result intent is relayed to the main screen, and the wait lets the open form
        // take the point in before OK saves it.
        shadowOf(main).receiveResult(mapRequest.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        AppHost.waitForBackgroundWork();

        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();

        // Exactly one row named Bay must hold the picked point, within 1e-6, with _gmt 9 from the
        // lookup.
        try (Cursor cursor = main.database.rawQuery("select _latitude, _longitude, _gmt from place where _name='Bay'")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(35.68, cursor.getDouble(0), 1e-6);
            assertEquals(139.69, cursor.getDouble(1), 1e-6);
            assertEquals(9, cursor.getInt(2));
        }
    }

    @Test
    public void theMapOutlivesARotationAndCanBeLeftBeforeItIsReady() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        Intent show = new Intent(main, LocationActivity.class).putExtra("latitude", 59.9).putExtra("longitude", 30.3)
                .putExtra("place_name", "Bay").putExtra("place_show", true).putExtra("place_exactly", true);
        // Built with create() only, so the map screen never gets past creation; Back must still
        // finish it.
        LocationActivity early = Robolectric.buildActivity(LocationActivity.class, show).create().get();
        early.onBackPressed();
        assertTrue(early.isFinishing());

        // A shown place stays shown and is given back after a rotation.
        ActivityController<LocationActivity> shown = Robolectric.buildActivity(LocationActivity.class, show).setup();
        AppHost.idle();
        // recreate() destroys and rebuilds the screen, as a rotation does; the marker must still
        // be at the intent's latitude, 59.9.
        shown.recreate();
        AppHost.idle();
        assertEquals(59.9, shown.get().marker.getPosition().latitude, 1e-9);
        // Finishing hands back the shown place, so its longitude, 30.3, is in the result intent.
        shown.get().finish();
        assertEquals(30.3, shadowOf(shown.get()).getResultIntent().getDoubleExtra("longitude", 0), 1e-9);

        // While picking, the rotated-away screen no longer listens for fixes.
        ActivityController<LocationActivity> picking = Robolectric.buildActivity(LocationActivity.class, new Intent(main, LocationActivity.class)).setup();
        AppHost.idle();
        // The listener registered while picking. After the rebuild, that old instance must be gone
        // from the location manager's listeners, so the destroyed screen receives no more fixes.
        LocationListener listening = picking.get().gpsListener;
        LocationManager manager = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().contains(listening));
        picking.recreate();
        AppHost.idle();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(listening));
    }
}
