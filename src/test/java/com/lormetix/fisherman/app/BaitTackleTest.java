/*
 * Runs one add, edit, photo and delete scenario against two handbook tables, passing each its
 * handbook tag, table name, name field id and the catch column that refers to it. The helper seeds
 * a trip, a "Used" row and a catch pointing at that row, opens the handbook from MainActivity's
 * drawer, then drives the list's add action, the row popup menu, the edit_row and query dialogs
 * and the photo activity's result, checking each step in the database with AppHost.queryText.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The bait and tackle handbooks: add, edit, photo and delete from their screens, each list through
 * its own fragment, dialogs and listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class BaitTackleTest {

    private static ListView list(MainActivity main) {
        // Looked up on each call, so it returns whichever list fragment the container holds at
        // that moment.
        return ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).getListView();
    }

    /**
     * Adds "Alpha" and edits it to "Alpha 2" from the row menu, gives it a photo from the row
     * menu, deletes it, then tries to delete "Used", which a catch holds in its third column.
     */
    private static void addEditPhotoAndDelete(String handbook, String table, int nameField, String used) throws Exception {
        MainActivity main = AppHost.startMainActivity();
        long trip = AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_shared", 0, "_deleted", 0);
        long usedId = AppHost.insert(main.database, table, "_name", "Used", "_shared", 0, "_deleted", 0);
        // The catch refers to the "Used" row through the given column, so that row must survive
        // the final delete attempt.
        AppHost.insert(main.database, "catch", "_diary", trip, used, usedId, "_deleted", 0);
        AppHost.openHandbook(main, handbook);

        shadowOf(main).clickMenuItem(R.id.action_add);
        AppHost.idle();
        ((EditText) AppHost.alertDialog(main, "edit_row").findViewById(nameField)).setText("Alpha");
        AppHost.alertDialog(main, "edit_row").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        // Two rows: the seeded "Used" and the new "Alpha".
        assertEquals(2, list(main).getCount());
        // The row's id is read by name once, so later checks follow the same row after its rename.
        long id = Long.parseLong(AppHost.queryText(main.database, "select _id from " + table + " where _name='Alpha'"));

        // Row 0 is the "Alpha" row, as the edit dialog's name shows, so it is listed ahead of
        // "Used".
        AppHost.clickRow(list(main), 0);
        AppHost.chooseInPopupMenu(102);
        EditText name = AppHost.alertDialog(main, "edit_row").findViewById(nameField);
        assertEquals("Alpha", name.getText().toString());
        name.setText("Alpha 2");
        AppHost.alertDialog(main, "edit_row").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        assertEquals("Alpha 2", AppHost.queryText(main.database, "select _name from " + table + " where _id=" + id));

        AppHost.clickRow(list(main), 0);
        AppHost.chooseInPopupMenu(104);
        // The photo screen is started for a result and carries the table name as its "prefix"
        // extra.
        ShadowActivity.IntentForResult photoRequest = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(table, photoRequest.intent.getStringExtra("prefix"));
        // The result is fed back by hand with the row id and a picture path, which the list stores
        // as the row's _photo.
        shadowOf(main).receiveResult(photoRequest.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", id).putExtra("picture_path", "/sdcard/" + table + ".jpg"));
        AppHost.waitForBackgroundWork();
        assertEquals("/sdcard/" + table + ".jpg", AppHost.queryText(main.database, "select _photo from " + table + " where _id=" + id));

        AppHost.clickRow(list(main), 0);
        AppHost.chooseInPopupMenu(101);
        AppHost.alertDialog(main, "query").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        // Deleting sets _deleted to 1 rather than removing the row, and the list drops to one row.
        assertEquals("1", AppHost.queryText(main.database, "select _deleted from " + table + " where _id=" + id));
        assertEquals(1, list(main).getCount());

        AppHost.clickRow(list(main), 0);
        AppHost.chooseInPopupMenu(101);
        // Deleting a row that a catch still uses shows an info dialog instead, and the row keeps
        // _deleted at 0.
        assertNotNull(AppHost.alertDialog(main, "info"));
        assertEquals("0", AppHost.queryText(main.database, "select _deleted from " + table + " where _id=" + usedId));
    }

    @Test
    public void aBaitIsAddedEditedGivenAPhotoAndDeletedUnlessACatchUsesIt() throws Exception {
        // The last argument is the catch column that names the bait.
        addEditPhotoAndDelete(BaitListFragment.TAG, "bait", R.id.editBaitName, "_bait3");
    }

    @Test
    public void tackleIsAddedEditedGivenAPhotoAndDeletedUnlessACatchUsesIt() throws Exception {
        addEditPhotoAndDelete(TackleListFragment.FRAGMENT_TAG, "tackle", R.id.editTackleName, "_tackle3");
    }
}
