/*
 * Resets the host activity's date to today when the picker's clear button is used, keeping its
 * stored hour and minute, and refreshes the begin field text.
 */
package com.lormetix.fisherman.app;

import java.util.Calendar;
import java.util.Date;

import com.lormetix.common.DateUtils;

class DateTodayListener implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnClearListener {

    final TrophyBeginDateListener host;

    DateTodayListener(TrophyBeginDateListener host) {
        this.host = host;
    }

    @Override
    public void onClear() {
        // Setting the calendar to now only supplies today's year, month and day; the next set
        // replaces the time, so at 14:35 with a stored 6:00 the result is today at 6:00:00.
        this.host.activity.calendar.setTime(new Date());
        this.host.activity.year = this.host.activity.calendar.get(Calendar.YEAR);
        this.host.activity.month = this.host.activity.calendar.get(Calendar.MONTH);
        this.host.activity.day = this.host.activity.calendar.get(Calendar.DAY_OF_MONTH);
        this.host.activity.calendar.set(this.host.activity.year, this.host.activity.month, this.host.activity.day,
                this.host.activity.hour, this.host.activity.minute, 0);
        this.host.activity.date = this.host.activity.calendar.getTime();
        this.host.activity.beginEdit.setText(DateUtils.formatDateTime(this.host.activity.date));
    }
}
