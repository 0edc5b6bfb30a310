/*
 * Follows catches through CatchListActivity and EditCatchActivity and checks the trip's stored
 * _weight in the diary table after each change. Activities started for a result are built by hand
 * from the recorded intent, and the editor's result intent is handed back to the list with
 * receiveResult, since Robolectric does not route results between activities. The first test adds
 * a catch to an empty trip. The second opens the trip's catches from the diary row's popup menu,
 * then edits and deletes existing catches through the list's row menu.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CatchTest {

    @Test
    public void aCatchAddedToATripIsListedAndWeighsInTheTrip() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        long trip = AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_shared", 0, "_deleted", 0);

        Intent catches = new Intent(main, CatchListActivity.class).putExtra("diary", trip);
        // The list is opened with the trip's id in the "diary" extra.
        CatchListActivity list = Robolectric.buildActivity(CatchListActivity.class, catches).setup().get();
        AppHost.waitForBackgroundWork();
        shadowOf(list).clickMenuItem(R.id.action_add);
        // The recorded intent is used both to build the editor and, later, to match the result
        // handed back.
        ShadowActivity.IntentForResult editRequest = shadowOf(list).getNextStartedActivityForResult();

        EditCatchActivity edit = Robolectric.buildActivity(EditCatchActivity.class, editRequest.intent).setup().get();
        ((EditText) edit.findViewById(R.id.editCatchWeight)).setText("1.75");
        ((EditText) edit.findViewById(R.id.editCatchNumber)).setText("2");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        // Saving sets RESULT_OK on the editor; only then is its result intent passed back to the
        // list.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        shadowOf(list).receiveResult(editRequest.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        AppHost.waitForBackgroundWork();

        // The catch list is taken as the activity's first fragment.
        CatchListFragment fragment = (CatchListFragment) list.getSupportFragmentManager().getFragments().get(0);
        assertEquals(1, fragment.getListAdapter().getCount());
        try (Cursor cursor = main.database.rawQuery("select _weight from diary where _id=" + trip)) {
            cursor.moveToFirst();
            // The trip weighs the single catch's 1.75 kg; the count of 2 entered does not multiply
            // it.
            assertEquals(1.75, cursor.getDouble(0), 1e-9);
        }
    }

    /**
     * The trip row always exists here, so the result of moveToFirst is not checked.
     */
    private static double tripWeight(MainActivity main, long trip) {
        try (Cursor cursor = main.database.rawQuery("select _weight from diary where _id=" + trip)) {
            cursor.moveToFirst();
            return cursor.getDouble(0);
        }
    }

    @Test
    public void aCatchIsEditedAndDeletedFromItsRowMenuAndTheTripWeightFollows() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        long trip = AppHost.insert(main.database, "diary", "_date", 1700000000000L, "_shared", 0, "_deleted", 0);
        // The edited catch's fish has been taken out of use since; editing keeps it.
        String pike = AppHost.queryText(main.database, "select _id from fish where _own_id=1");
        main.database.execInTransaction("update fish set _use=0 where _id=" + pike);
        // Two catches go in directly: 1.0 kg of the pike and 2.5 kg with no fish.
        long caught = AppHost.insert(main.database, "catch", "_diary", trip, "_fish", pike, "_weight", 1.0, "_number", 1, "_deleted", 0);
        AppHost.insert(main.database, "catch", "_diary", trip, "_weight", 2.5, "_number", 1, "_deleted", 0);
        DiaryFragment diary = (DiaryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        diary.activateItem(-1);
        AppHost.waitForBackgroundWork();
        // Tapping the first diary row's funcDiary view opens that row's popup menu.
        diary.getListView().getChildAt(0).findViewById(R.id.funcDiary).performClick();
        AppHost.chooseInPopupMenu(103);
        // The popup item started CatchListActivity for a result on MainActivity; the list is built
        // from that recorded intent.
        CatchListActivity list = Robolectric.buildActivity(CatchListActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        AppHost.waitForBackgroundWork();
        CatchListFragment fragment = (CatchListFragment) list.getSupportFragmentManager().getFragments().get(0);
        // Though the catches were inserted directly, the trip's weight stands at their sum, 1.0 +
        // 2.5 = 3.5.
        assertEquals(3.5, tripWeight(main, trip), 1e-9);

        // The catches are listed heaviest first: the second row is the 1 kg catch.
        AppHost.clickRow(fragment.getListView(), 1);
        AppHost.chooseInPopupMenu(102);
        ShadowActivity.IntentForResult editRequest = shadowOf(list).getNextStartedActivityForResult();
        EditCatchActivity edit = Robolectric.buildActivity(EditCatchActivity.class, editRequest.intent).setup().get();
        ((EditText) edit.findViewById(R.id.editCatchWeight)).setText("4");
        shadowOf(edit).clickMenuItem(R.id.action_save);
        shadowOf(list).receiveResult(editRequest.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        AppHost.waitForBackgroundWork();
        // The 1 kg catch now weighs 4, so the trip holds 4 + 2.5 = 6.5.
        assertEquals(6.5, tripWeight(main, trip), 1e-9);
        assertEquals(pike, AppHost.queryText(main.database, "select _fish from catch where _id=" + caught));

        // Now the 4 kg catch is first.
        AppHost.clickRow(fragment.getListView(), 0);
        AppHost.chooseInPopupMenu(101);
        // Deleting asks first through the "query" dialog, confirmed here with its positive button.
        AppHost.alertDialog(list, "query").getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();
        // Removing the 4 kg catch leaves 6.5 − 4 = 2.5, and the list shows a single row.
        assertEquals(2.5, tripWeight(main, trip), 1e-9);
        assertEquals(1, fragment.getListAdapter().getCount());
    }
}
