/*
 * Filters MainActivity's diary by a trip's start date through the filter dialog and its date
 * condition dialog, then clears the filter again. Two trips are seeded, one in January and one in
 * June of the same year, and a condition on the first of March is expected to leave one of them.
 * Each count is read from DiaryFragment's adapter after the background reload has finished.
 */
package com.lormetix.fisherman.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lormetix.common.DateUtils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiaryFilterTest {

    /**
     * Local time at 08:00 of the day; the month is 1-based here and turned into Calendar's 0-based
     * month, and clear() drops the current seconds and milliseconds, so equal days give equal
     * values.
     */
    private static long day(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, dayOfMonth, 8, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void aStartDateFilterLeavesOnlyTheLaterTripsUntilCleared() throws Exception {
        MainActivity main = AppHost.startMainActivity();
        AppHost.insert(main.database, "diary", "_date", day(2026, 1, 10), "_date_end", day(2026, 1, 10), "_shared", 0, "_deleted", 0);
        AppHost.insert(main.database, "diary", "_date", day(2026, 6, 10), "_date_end", day(2026, 6, 10), "_shared", 0, "_deleted", 0);
        DiaryFragment diary = (DiaryFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        diary.activateItem(-1);
        AppHost.waitForBackgroundWork();
        // Both trips are listed before any filter.
        assertEquals(2, diary.getListAdapter().getCount());

        shadowOf(main).clickMenuItem(R.id.action_filter);
        AppHost.idle();
        AlertDialog filter = AppHost.alertDialog(main, "filter_view");
        ListView fields = filter.findViewById(android.R.id.list);
        // The first field is the start date: its button opens the date condition.
        fields.getAdapter().getView(0, null, fields).findViewById(R.id.filterValue).performClick();
        AppHost.idle();

        AlertDialog condition = AppHost.alertDialog(main, "get_filter_date_view");
        ((Spinner) condition.findViewById(R.id.editFilterCondition1)).setSelection(5);
        AppHost.idle();
        // The text field shows a picked date as the date picker writes it.
        ((TextView) condition.findViewById(R.id.editFilterValue1)).setText(DateUtils.formatDate(DateUtils.longToDate(day(2026, 3, 1))));
        condition.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The list changes only after the filter dialog's own positive button, not the condition
        // dialog's.
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitForBackgroundWork();

        // One of the two trips is left.
        assertEquals(1, diary.getListAdapter().getCount());

        // Clear takes the condition away again.
        shadowOf(main).clickMenuItem(R.id.action_filter);
        AppHost.idle();
        // The neutral button clears the filter.
        AppHost.alertDialog(main, "filter_view").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHost.waitForBackgroundWork();
        assertEquals(2, diary.getListAdapter().getCount());
    }
}
