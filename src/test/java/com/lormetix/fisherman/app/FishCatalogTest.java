/*
 * Robolectric tests of the fish handbook, opened through MainActivity's handbooks dialog. Each
 * test adds an own fish, Asp, next to the seeded standard fish and opens the list. It then works
 * the list through the options menu and each row's popup menu, answering dialogs found by tag and
 * waiting for background work before reading the database. Whether a fish is in use is checked
 * from outside, by building the trophy editor and looking for the fish among its spinner entries.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FishCatalogTest {

    /**
     * Inserts Asp, in use, before the list opens, so Asp loads as the first row by name.
     */
    private static MainActivity openFishCatalog() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        AppHost.insert(main.database, "fish", "_own_id", 0, "_name", "Asp", "_use", 1, "_shared", 0, "_deleted", 0);
        AppHost.openHandbook(main, FishCatalogFragment.fishListTag);
        return main;
    }

    private static ListView fishList(MainActivity main) {
        return ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
    }

    /**
     * Builds the trophy editor for a new trophy and scans its fish spinner by name. It returns
     * true only if that fish is offered there.
     */
    private static boolean offeredForATrophy(MainActivity main, String fish) {
        Intent edit = new Intent(main, EditTrophyActivity.class).putExtra("trophy", new TrophyItem());
        Spinner fishes = Robolectric.buildActivity(EditTrophyActivity.class, edit).setup().get().findViewById(R.id.spinnerFish);
        for (int i = 0; i < fishes.getCount(); i++) {
            if (fish.equals(((FishItem) fishes.getItemAtPosition(i)).name)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFishIsAddedAndEditedAndUntickingItTakesItOutOfTheEditors() throws Exception {
        MainActivity main = openFishCatalog();

        shadowOf(main).clickMenuItem(R.id.action_add);
        AppHost.idle();
        ((EditText) AppHost.alertDialog(main, "edit_row").findViewById(R.id.editFishName)).setText("Barbel");
        AppHost.alertDialog(main, "edit_row").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        assertEquals("1", AppHost.queryText(main.database, "select _use from fish where _name='Barbel'"));
        // After the restore test below, 12 rows remain with Asp deleted. So 14 here is those 12
        // plus Asp and Barbel.
        assertEquals(14, fishList(main).getCount());

        // The rows: Asp, Barbel, Bream, ... by name.
        AppHost.clickRow(fishList(main), 1);
        // 102 opens the row's edit dialog under the same edit_row tag used for adding, filled in
        // with the row's name.
        AppHost.chooseInPopupMenu(102);
        EditText name = AppHost.alertDialog(main, "edit_row").findViewById(R.id.editFishName);
        assertEquals("Barbel", name.getText().toString());
        name.setText("Barbel river");
        AppHost.alertDialog(main, "edit_row").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        // No row keeps the old name, so the edit renamed the fish instead of adding one, and the
        // trophy editor offers the new name.
        assertEquals("0", AppHost.queryText(main.database, "select count(*) from fish where _name='Barbel'"));
        assertTrue(offeredForATrophy(main, "Barbel river"));

        ListView list = fishList(main);
        // List children are only the rows on screen, so the first visible position is subtracted
        // to reach row 1's view.
        list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.checkbox).performClick();
        AppHost.waitForBackgroundWork();
        // Unticking sets _use to 0, and the trophy editor then leaves the fish out.
        assertEquals("0", AppHost.queryText(main.database, "select _use from fish where _name='Barbel river'"));
        assertFalse(offeredForATrophy(main, "Barbel river"));
    }

    @Test
    public void anOwnFishsRowMenuPhotoOpensThePhotoScreenAndKeepsItsPicture() throws Exception {
        MainActivity main = openFishCatalog();
        // Asp's id is read back so the hand-made photo result can name it.
        long asp = Long.parseLong(AppHost.queryText(main.database, "select _id from fish where _name='Asp'"));

        AppHost.clickRow(fishList(main), 0);
        // 104 starts the photo screen for a result with the prefix fish. The result below is built
        // by hand with the fish id and a picture path.
        AppHost.chooseInPopupMenu(104);
        ShadowActivity.IntentForResult photoRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PhotoActivity.class.getName(), photoRequest.intent.getComponent().getClassName());
        assertEquals("fish", photoRequest.intent.getStringExtra("prefix"));
        shadowOf(main).receiveResult(photoRequest.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", asp).putExtra("picture_path", "/sdcard/fish_asp.jpg"));
        AppHost.waitForBackgroundWork();

        // The returned path is stored as the fish's _photo exactly as given.
        assertEquals("/sdcard/fish_asp.jpg", AppHost.queryText(main.database, "select _photo from fish where _id=" + asp));
    }

    @Test
    public void anOwnFishIsDeletedAndTheStandardFishAreRestored() throws Exception {
        MainActivity main = openFishCatalog();
        // The standard fish with _own_id 1 is renamed, taken out of use and marked deleted first,
        // so the restore can be seen to undo the name and the deletion.
        main.database.execInTransaction("update fish set _name='Big pike', _use=0, _deleted=1 where _own_id=1");

        AppHost.clickRow(fishList(main), 0);
        // 101 asks in the query dialog. Confirming marks Asp deleted and keeps its row.
        AppHost.chooseInPopupMenu(101);
        AppHost.alertDialog(main, "query").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        assertEquals("1", AppHost.queryText(main.database, "select _deleted from fish where _name='Asp'"));

        shadowOf(main).clickMenuItem(R.id.action_fill);
        AppHost.idle();
        // The fill item asks in the fill_standart dialog before restoring the standard fish.
        AppHost.alertDialog(main, "fill_standart").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();

        // The standard fish is back under its name, and the user's choice to hide it is kept.
        assertEquals("Pike|0|0", AppHost.queryText(main.database, "select _name || '|' || _use || '|' || _deleted from fish where _own_id=1"));
        // With Asp deleted, only the 12 standard fish are left in the list.
        assertEquals(12, fishList(main).getCount());
    }
}
