/*
 * Serves as the date picker's clear action: it resets the trophy's date to today, keeps the
 * activity's chosen hour and minute, and then shows the new date-time in the begin field.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Calendar;
import java.util.Date;

class DateNowListener implements com.lormetix.common.DateTimeCallback {

    final DateButtonListener owner;

    DateNowListener(DateButtonListener button_listener) {
        owner = button_listener;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle arguments) {
        owner.activity.calendar.setTime(new Date());
        owner.activity.year = owner.activity.calendar.get(Calendar.YEAR);
        owner.activity.month = owner.activity.calendar.get(Calendar.MONTH);
        owner.activity.day = owner.activity.calendar.get(Calendar.DAY_OF_MONTH);
        // This replaces the current clock time with the stored hour and minute and zero seconds;
        // for example, a call made at 14:52:31 with hour 6 and minute 30 gives today at 06:30:00.
        owner.activity.calendar.set(
                owner.activity.year, owner.activity.month, owner.activity.day,
                owner.activity.hour, owner.activity.minute, 0
        );
        owner.activity.date = owner.activity.calendar.getTime();
        owner.activity.beginEdit.setText(com.lormetix.common.DateUtils.formatDateTime(owner.activity.date));
    }
}
