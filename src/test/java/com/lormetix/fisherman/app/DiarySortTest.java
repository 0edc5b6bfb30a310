/*
 * Robolectric test of the diary's sort dialog. It inserts two trips and checks that the earlier
 * one is first by default. It then picks the start date in the dialog and turns it descending.
 * Finally it checks both the new first row and the order string kept in the default shared
 * preferences.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiarySortTest {

    /**
     * Reads the comment of the adapter's first row. getItem(0) returns the cursor already placed
     * on that row, and the column is looked up by name.
     */
    private static String firstComment(DiaryFragment diary) {
        Cursor first = (Cursor) diary.getListAdapter().getItem(0);
        return first.getString(first.getColumnIndex("_comment"));
    }

    @Test
    public void sortingByStartDateDescendingPutsTheLatestTripFirstAndIsKept() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        AppHost.insert(main.database, "diary", "_date", 1000L, "_comment", "early", "_shared", 0, "_deleted", 0);
        AppHost.insert(main.database, "diary", "_date", 9000L, "_comment", "late", "_shared", 0, "_deleted", 0);
        DiaryFragment diary = (DiaryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        diary.activateItem(-1);
        AppHost.waitForBackgroundWork();
        // With no sort chosen, the trip dated 1000 comes before the one dated 9000.
        assertEquals("early", firstComment(diary));

        shadowOf(main).clickMenuItem(R.id.action_sort);
        AppHost.idle();
        AlertDialog sort = AppHost.alertDialog(main, "sort_view");
        // The first sort column is the start date (after the empty entry); its button turns it descending.
        ((Spinner) sort.findViewById(R.id.spinnerSort1)).setSelection(1);
        sort.findViewById(R.id.imageSort1).performClick();
        // Confirming applies the order and reloads the list, and the wait lets that reload finish
        // before the first row is read.
        sort.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();

        assertEquals("late", firstComment(diary));
        // The chosen order is kept as "A1._date DESC" under diary_sort_order, so it outlives this
        // dialog.
        assertEquals("A1._date DESC", PreferenceManager.getDefaultSharedPreferences(main).getString("diary_sort_order", ""));
    }
}
