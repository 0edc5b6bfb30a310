/*
 * Clear action for the diary end date picker. It resets the end date to today, keeps the stored
 * end hour and minute, and shows the result in the end date field.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateTimeCallback;
import com.lormetix.common.DateUtils;

import java.util.Calendar;
import java.util.Date;

class DateDialogCallback implements DateTimeCallback {
    DateDialogCallback(EndDateClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm(DialogInterface arg1, Bundle result) {
        // Reset calendar to the current date
        outer.activity.calendar.setTime(new Date());
        // Only year, month and day come from now; endHour and endMinute keep their earlier values.
        outer.activity.endYear = outer.activity.calendar.get(Calendar.YEAR);
        outer.activity.endMonth = outer.activity.calendar.get(Calendar.MONTH);
        outer.activity.endDay = outer.activity.calendar.get(Calendar.DAY_OF_MONTH);
        // Get date
        outer.activity.calendar.set(outer.activity.endYear, outer.activity.endMonth, outer.activity.endDay,
                outer.activity.endHour, outer.activity.endMinute, 0);
        // Seconds are set to 0, but the milliseconds from new Date() stay in the calendar.
        outer.activity.endDate = outer.activity.calendar.getTime();
        // Set text field value
        outer.activity.endEdit.setText(DateUtils.formatDateTime(outer.activity.endDate));
    }

    final EndDateClickListener outer;
}
