/*
 * Drives the trophy screens on Robolectric, with no real activity switching. Each test starts the
 * main activity, takes the intents it records, builds those activities with Robolectric, and
 * passes their results back by hand with receiveResult. It then checks the trophy and photo tables
 * and what the list, detail and map screens show. Where a test is not about adding rows, they go
 * straight into the database through AppHost.insert. The two helpers open the trophies screen from
 * the drawer and pick an item in the first row's popup menu.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.lormetix.common.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TrophyTest {

    @Test
    public void aTrophyAddedFromTheTrophiesIsSavedAndListed() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        main.showFragment("trophy_fragment", false);
        AppHost.waitForBackgroundWork();
        // The add action only records a started-for-result intent; the next line takes it, and it
        // is used to build the editor.
        shadowOf(main).clickMenuItem(R.id.action_add);
        ShadowActivity.IntentForResult editRequest = shadowOf(main).getNextStartedActivityForResult();

        // setup() takes the editor through its lifecycle to a visible state, so its views exist
        // before setText is called.
        EditTrophyActivity edit = Robolectric.buildActivity(EditTrophyActivity.class, editRequest.intent).setup().get();
        ((EditText) edit.findViewById(R.id.editTrophyWeight)).setText("4.5");
        ((EditText) edit.findViewById(R.id.editTrophyComment)).setText("Record pike");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Robolectric does not pass one activity's result to another, so the editor's result
        // intent is handed to the main activity here.
        shadowOf(main).receiveResult(editRequest.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        AppHost.waitForBackgroundWork();

        try (Cursor cursor = main.database.rawQuery("select _weight, _comment from trophy")) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The weight typed as the text 4.5 must be stored as the number 4.5, within 1e-9.
            assertEquals(4.5, cursor.getDouble(0), 1e-9);
        }
        // The main container must again hold the trophy list after the editor returns.
        TrophyListFragment trophies = (TrophyListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, trophies.getListAdapter().getCount());
        assertTrue(AppHost.screenText(main).contains("Record pike"));
    }

    /**
     * Goes through the drawer, as a user would, and returns whatever fragment the main container
     * then holds.
     */
    private static TrophyListFragment trophies(MainActivity main) throws Exception {
        AppHost.chooseInDrawer(main, R.id.drawer_trophy);
        return (TrophyListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void chooseInTrophyMenu(TrophyListFragment trophies, int itemId) throws Exception {
        // Always uses the first visible row, so each test that calls this has only one trophy
        // listed.
        trophies.getListView().getChildAt(0).findViewById(R.id.funcTrophy).performClick();
        // The popup opened by the row's function button is answered by item id.
        AppHost.chooseInPopupMenu(itemId);
    }

    @Test
    public void aTrophysPhotoIsSavedFromItsRowMenuAndTheTrophyIsDeleted() throws Exception {
        AppHost.installCameraAndGallery();
        MainActivity main = AppHost.startMainActivity();
        long trophy = AppHost.insert(main.database, "trophy", "_date", 1700000000000L, "_weight", 2.0, "_shared", 0, "_deleted", 0);
        TrophyListFragment trophies = trophies(main);

        // Item 104 is the one that starts PhotosActivity for a result, as the next lines check.
        chooseInTrophyMenu(trophies, 104);
        ShadowActivity.IntentForResult photosRequest = shadowOf(main).getNextStartedActivityForResult();
        // The same value 1 goes into photo._db for a trophy's photo in the last test.
        assertEquals(1, photosRequest.intent.getIntExtra("db_number", -1));
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, photosRequest.intent).setup().get();
        shadowOf(photos).clickMenuItem(R.id.action_image_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(photos).getNextStartedActivityForResult();
        // The gallery answers with a file URI; only its path, /sdcard/pike.jpg, must end up in
        // _photo.
        shadowOf(photos).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/pike.jpg")));
        photos.finish();
        // The result is read after finish(), so it includes anything the photos activity sets
        // while finishing.
        shadowOf(main).receiveResult(photosRequest.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        AppHost.waitForBackgroundWork();
        assertEquals("/sdcard/pike.jpg", AppHost.queryText(main.database, "select _photo from trophy where _id=" + trophy));

        chooseInTrophyMenu(trophies, 101);
        // Item 101 opens a confirmation dialog tagged query, and only its positive button deletes.
        AppHost.alertDialog(main, "query")
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        // A deletion sets the _deleted flag to 1 and keeps the row; the list then leaves that
        // trophy out.
        assertEquals("1", AppHost.queryText(main.database, "select _deleted from trophy where _id=" + trophy));
        assertEquals(0, trophies.getListAdapter().getCount());
    }

    @Test
    public void aTrophysDetailsAreSharedAndOpenItsPlace() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        long place = AppHost.insert(main.database, "place", "_name", "Weir", "_latitude", 48.2, "_longitude", 16.4, "_gmt", 1, "_shared", 0, "_deleted", 0);
        long trophy = AppHost.insert(main.database, "trophy", "_date", 1700000000000L, "_place", place, "_weight", 7.5,
                "_comment", "Old carp", "_shared", 0, "_deleted", 0);
        // Row 0 is the one trophy inserted, and tapping it starts the detail activity.
        AppHost.clickRow(trophies(main).getListView(), 0);

        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(trophy, detailIntent.getLongExtra("item_id", 0));
        TrophyDetailActivity detail = Robolectric.buildActivity(TrophyDetailActivity.class, detailIntent).setup().get();
        AppHost.waitForBackgroundWork();
        // The detail screen turns the trophy's _place id into the place's name.
        assertEquals("Weir", ((TextView) detail.findViewById(R.id.trophyPlace)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.action_share);
        // Sharing starts a chooser; the send intent itself travels inside it as EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Old carp"));

        detail.findViewById(R.id.placeBtn).performClick();
        LocationActivity map = Robolectric.buildActivity(LocationActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Runs the queued main-thread work, so the map is set up and the marker added before it is
        // read.
        AppHost.idle();
        assertNotNull(map.marker);
        assertEquals(48.2, map.marker.getPosition().latitude, 1e-9);
    }

    @Test
    public void aTrophysOnlyPhotoShowsInItsDetailsAndATrophyThatIsGoneSharesNothing() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        long trophy = AppHost.insert(main.database, "trophy", "_date", 1700000000000L, "_weight", 2.0, "_shared", 0, "_deleted", 0);
        // The photo file must really exist, with content, in the app directory, so the detail
        // screen has an image to show.
        File photo = new File(FileUtils.getAppDirectory(main), "trophy_1_2.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The photo is tied to the trophy only through _db 1 and _db_id; the trophy row has no
        // _photo value.
        AppHost.insert(main.database, "photo", "_db", 1, "_db_id", trophy, "_file", photo.getPath(), "_comment", "");
        Intent open = new Intent(main, TrophyDetailActivity.class).putExtra("item_id", trophy);
        TrophyDetailActivity detail = Robolectric.buildActivity(TrophyDetailActivity.class, open).setup().get();
        AppHost.waitForBackgroundWork();
        assertNotNull(((ImageView) detail.findViewById(R.id.imageTrophy)).getDrawable());

        // trophy + 1 names no row, because this is the only trophy inserted; open is changed in
        // place after the first detail activity was already built from it.
        TrophyDetailActivity gone = Robolectric.buildActivity(TrophyDetailActivity.class, open.putExtra("item_id", trophy + 1)).setup().get();
        AppHost.waitForBackgroundWork();
        shadowOf(gone).clickMenuItem(R.id.action_share);
        // With no trophy loaded, the share action starts nothing.
        assertNull(shadowOf(gone).getNextStartedActivity());
    }
}
