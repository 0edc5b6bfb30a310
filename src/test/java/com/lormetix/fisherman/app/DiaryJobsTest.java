/*
 * Robolectric tests that put diary, place, weather, catch and photo rows straight into the
 * database, then drive one trip through its row menu or a row click and follow each screen that
 * opens. Each test builds the started activity from the captured intent and acts on it. It then
 * hands the result back to MainActivity with receiveResult and calls AppHost.waitForBackgroundWork
 * before reading the database or the list. The helpers build local times in 2026, load the diary
 * list, open the first row's menu, look up dialog fragments by tag and write small files in the
 * app directory.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lormetix.common.DateUtils;
import com.lormetix.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A trip's jobs from its row in the diary: edit (its period and the weather from the forecast),
 * photos, delete, details, share and map.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

    /**
     * Builds a local timestamp on the hour in 2026 from a one-based month, since Calendar months
     * are zero-based. clear() zeroes minutes, seconds and milliseconds, so equal arguments always
     * give equal values. For example, at(6, 1, 8) is 1 June 2026 at 08:00 in the default time
     * zone.
     */
    private static long at(int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2026, month - 1, day, hour, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the diary fragment in the main container, read only after its list shows the rows
     * the test inserted.
     */
    private static DiaryFragment diary(MainActivity main) throws InterruptedException {
        DiaryFragment diary = (DiaryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        diary.activateItem(-1);
        // Waits for AppHost's background work, so rows inserted before this call appear in the
        // list adapter.
        AppHost.waitForBackgroundWork();
        return diary;
    }

    /**
     * Opens the menu of the first visible trip row and picks an item by id, so each test keeps its
     * trip in the first row. In these tests 102 opens the edit screen, 104 the photos screen and
     * 101 the delete question.
     */
    private static void chooseInTripMenu(DiaryFragment diary, int itemId) throws InterruptedException {
        diary.getListView().getChildAt(0).findViewById(R.id.funcDiary).performClick();
        AppHost.chooseInPopupMenu(itemId);
    }

    /**
     * Finds a dialog fragment by tag. Callers call getDialog() on it, so the dialog must already
     * be shown, which is why each lookup follows AppHost.idle().
     */
    private static DialogFragment dialog(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Writes a three-byte file under the app directory and returns it, so a screen that looks for
     * the file finds one.
     */
    private static File photoFile(MainActivity main, String name) throws Exception {
        File file = new File(FileUtils.getAppDirectory(main), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[] {1, 2, 3});
        }
        return file;
    }

    @Test
    public void aTripIsEditedWithItsPeriodAndTheWeatherOfTheStoredForecast() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        long place = AppHost.insert(main.database, "place", "_name", "River", "_gmt", 111, "_shared", 0, "_deleted", 0);
        long trip = AppHost.insert(main.database, "diary", "_date", at(6, 1, 8), "_date_end", at(6, 1, 8), "_place", place,
                "_comment", "Dawn", "_shared", 0, "_deleted", 0);
        // The forecast row is dated at midnight of the trip's day, so the first fill finds it for
        // the 08:00 trip. The later fill, after the day moves to 5 June, finds no row.
        AppHost.insert(main.database, "weather", "_place", place, "_date", at(6, 1, 0), "_temp_day", 294.15, "_pressure", 1013,
                "_humidity", 64, "_clouds", 40, "_wind_speed", 3, "_wind_degree", 90, "_precipitation", "", "_qry_date", at(6, 1, 0));
        // 102 opens the edit screen for a result. The request is kept so the result can be handed
        // back to MainActivity at the end.
        chooseInTripMenu(diary(main), 102);
        ShadowActivity.IntentForResult editRequest = shadowOf(main).getNextStartedActivityForResult();
        // The edit screen is built from the captured intent and shows the stored comment, which
        // shows it loaded this trip.
        EditDiaryActivity edit = Robolectric.buildActivity(EditDiaryActivity.class, editRequest.intent).setup().get();
        assertEquals("Dawn", ((EditText) edit.findViewById(R.id.editDiaryComment)).getText().toString());

        shadowOf(edit).clickMenuItem(R.id.action_fill);
        AppHost.idle();
        // Fill copies humidity 64 and cloudiness 40 unchanged, while 294.15 kelvin appears as
        // 294.15 − 273.15 = 21 in the temperature field.
        assertEquals("64", ((EditText) edit.findViewById(R.id.editDiaryHumidity)).getText().toString());
        assertEquals("40", ((EditText) edit.findViewById(R.id.editDiaryCloudiness)).getText().toString());
        // The forecast keeps kelvin; the form shows the user's unit.
        assertEquals("21", ((EditText) edit.findViewById(R.id.editDiaryTemperature)).getText().toString());

        // A new start date moves the end to it; then the end gets its own time.
        edit.findViewById(R.id.btnDate).performClick();
        AppHost.idle();
        DatePickerDialog date = (DatePickerDialog) dialog(edit, "get_date_view").getDialog();
        // DatePicker months are zero-based, so 5 is June. The start becomes 5 June 2026 and keeps
        // its 08:00 time, as the saved row shows.
        date.updateDate(2026, 5, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(((EditText) edit.findViewById(R.id.editDiaryBegin)).getText().toString(),
                ((EditText) edit.findViewById(R.id.editDiaryEnd)).getText().toString());
        edit.findViewById(R.id.btnTimeEnd).performClick();
        AppHost.idle();
        // The time picker has its own tag, and 20:00 is applied to the end only, leaving the start
        // at 08:00.
        TimePickerDialog time = (TimePickerDialog) dialog(edit, "get_time_view").getDialog();
        time.updateTime(20, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        // No forecast is stored for the new day.
        shadowOf(edit).clickMenuItem(R.id.action_fill);
        AppHost.idle();
        // The missing forecast is reported in the info dialog with this text. Fields filled
        // earlier keep their values, which is why humidity 64 still reaches the database.
        assertEquals(edit.getString(R.string.dialog_no_data2),
                ((TextView) dialog(edit, "info").getDialog().findViewById(android.R.id.message)).getText().toString());

        // Saving finishes the edit screen with a result intent. MainActivity writes the trip only
        // after receiveResult delivers it, and the check waits for that background write.
        shadowOf(edit).clickMenuItem(R.id.action_save);
        shadowOf(main).receiveResult(editRequest.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        AppHost.waitForBackgroundWork();

        // One query checks the changed fields and the row count. A count of 1 means the edit
        // updated the existing trip instead of inserting a copy.
        assertEquals(at(6, 5, 8) + "|" + at(6, 5, 20) + "|64|Dawn|1",
                AppHost.queryText(main.database, "select _date || '|' || _date_end || '|' || _humidity || '|' || _comment || '|' || (select count(*) from diary) from diary where _id=" + trip));
    }

    @Test
    public void aTripsPhotosAreSavedAndDeletingItMarksItsCatchesDeleted() throws Exception {
        // Camera and gallery handlers are installed before start, so the photos screen has an app
        // to start for each of the two menu items.
        AppHost.installCameraAndGallery();
        MainActivity main = AppHost.startMainActivity();
        // A live catch is linked to the trip, so the later delete can be checked against it.
        long trip = AppHost.insert(main.database, "diary", "_date", at(6, 1, 8), "_date_end", at(6, 1, 8), "_shared", 0, "_deleted", 0);
        AppHost.insert(main.database, "catch", "_diary", trip, "_weight", 1.5, "_number", 1, "_deleted", 0);
        DiaryFragment diary = diary(main);

        // 104 opens the trip's photos screen for a result. Its controller is kept so the screen
        // can be recreated further down.
        chooseInTripMenu(diary, 104);
        ShadowActivity.IntentForResult photosRequest = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<PhotosActivity> photosScreen = Robolectric.buildActivity(PhotosActivity.class, photosRequest.intent).setup();
        PhotosActivity photos = photosScreen.get();
        shadowOf(photos).clickMenuItem(R.id.action_image_camera);
        ShadowActivity.IntentForResult camera = shadowOf(photos).getNextStartedActivityForResult();
        // The camera's file is written before its result arrives, and that result intent carries
        // no data.
        photoFile(main, "camera.jpg");
        shadowOf(photos).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        AppHost.waitForBackgroundWork();
        shadowOf(photos).clickMenuItem(R.id.action_image_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(photos).getNextStartedActivityForResult();
        File picked = photoFile(main, "picked.jpg");
        // The gallery result carries the picked file's URI, and this path is what the photo table
        // ends up storing.
        shadowOf(photos).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A rotation keeps the changes to give back.
        photos = photosScreen.recreate().get();
        // Home with pending changes asks in the "qry" dialog. Confirming finishes the screen with
        // the result code and intent that are then handed to MainActivity.
        shadowOf(photos).clickMenuItem(android.R.id.home);
        AppHost.idle();
        AppHost.alertDialog(photos, "qry").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        shadowOf(main).receiveResult(photosRequest.intent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        AppHost.waitForBackgroundWork();

        // The camera photo becomes the trip's own _photo, named with diary_ and the trip id. The
        // gallery pick is added to the photo table with _db 0 and the trip id.
        assertTrue(AppHost.queryText(main.database, "select _photo from diary where _id=" + trip).contains("diary_" + trip + "_"));
        assertEquals(picked.getPath(), AppHost.queryText(main.database, "select _file from photo where _db=0 and _db_id=" + trip));

        // 101 asks in the "query" dialog. Confirming marks the trip deleted and its catch as well.
        // The list leaves deleted trips out, so it ends up empty.
        chooseInTripMenu(diary, 101);
        AppHost.alertDialog(main, "query").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        assertEquals("1|1", AppHost.queryText(main.database, "select d._deleted || '|' || c._deleted from diary d join catch c on c._diary=d._id"));
        assertEquals(0, diary.getListAdapter().getCount());
    }

    @Test
    public void aTripsDetailsShowTheMoonAndShareItsPhotosAndOpenItsPlace() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        // These coordinates are where the map screen's marker must end up.
        long place = AppHost.insert(main.database, "place", "_name", "Bay", "_latitude", 59.9, "_longitude", 30.3, "_gmt", 3, "_shared", 0, "_deleted", 0);
        File photo = photoFile(main, "diary_1_1.jpg");
        // The trip has its own _photo and one more row in the photo table, which is why the share
        // below carries two streams.
        long trip = AppHost.insert(main.database, "diary", "_date", at(6, 1, 8), "_date_end", at(6, 1, 8), "_place", place,
                "_photo", photo.getPath(), "_comment", "Calm", "_shared", 0, "_deleted", 0);
        AppHost.insert(main.database, "photo", "_db", 0, "_db_id", trip, "_file", photoFile(main, "diary_1_2.jpg").getPath(), "_comment", "");
        ListView list = diary(main).getListView();

        // A plain row click opens the details screen instead of a menu, passing the trip id as
        // item_id.
        AppHost.clickRow(list, 0);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(trip, detailIntent.getLongExtra("item_id", 0));
        DiaryDetailActivity detail = Robolectric.buildActivity(DiaryDetailActivity.class, detailIntent).setup().get();
        AppHost.waitForBackgroundWork();
        AppSettings settings = AppSettings.getInstance();
        // The expected moon text is computed from the trip's start through MoonPhaseCalculator and
        // AppSettings, so the check holds for whatever phase that day has.
        assertEquals(settings.getMoonPhase(detail, MoonPhaseCalculator.getPhase(DateUtils.longToDate(at(6, 1, 8)))),
                ((TextView) detail.findViewById(R.id.diaryMoon)).getText().toString());

        shadowOf(detail).clickMenuItem(R.id.action_share);
        // Share starts a chooser whose EXTRA_INTENT is the real send intent. That intent carries
        // the comment in its text and both photos as content URIs from the app's provider, not
        // file paths.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Calm"));
        ArrayList<Uri> photos = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, photos.size());
        assertEquals("content", photos.get(0).getScheme());
        assertEquals("com.lormetix.fisherman.app.provider", photos.get(0).getAuthority());

        // The place button starts the map screen for the trip's place. The screen is built from
        // that intent and its marker is checked against the place.
        detail.findViewById(R.id.placeBtn).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, map).setup().get();
        AppHost.idle();
        assertNotNull(location.marker);
        assertEquals(59.9, location.marker.getPosition().latitude, 1e-9);
        assertEquals(30.3, location.marker.getPosition().longitude, 1e-9);
    }

    @Test
    public void aTripsOnlyPhotoShowsInItsDetailsAndATripThatIsGoneSharesNothing() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        // This trip has no _photo of its own, so its only picture is the row in the photo table.
        long trip = AppHost.insert(main.database, "diary", "_date", at(6, 1, 8), "_date_end", at(6, 1, 8), "_shared", 0, "_deleted", 0);
        AppHost.insert(main.database, "photo", "_db", 0, "_db_id", trip, "_file", photoFile(main, "diary_1_2.jpg").getPath(), "_comment", "");
        Intent open = new Intent(main, DiaryDetailActivity.class).putExtra("item_id", trip);
        DiaryDetailActivity detail = Robolectric.buildActivity(DiaryDetailActivity.class, open).setup().get();
        AppHost.waitForBackgroundWork();
        // With no _photo on the trip, the details image comes from the photo table row.
        assertNotNull(((ImageView) detail.findViewById(R.id.imageDiary)).getDrawable());

        // The same intent is reused with an id that matches no trip, and putExtra replaces its
        // item_id.
        DiaryDetailActivity gone = Robolectric.buildActivity(DiaryDetailActivity.class, open.putExtra("item_id", trip + 1)).setup().get();
        AppHost.waitForBackgroundWork();
        shadowOf(gone).clickMenuItem(R.id.action_share);
        // With no trip loaded, the share item starts nothing.
        assertNull(shadowOf(gone).getNextStartedActivity());
    }
}
