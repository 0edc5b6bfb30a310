/*
 * On confirm, the diary's start date is reset to today, keeping the stored start hour and minute
 * with seconds set to zero, and is shown in the begin field. Every end field is then copied from
 * the start fields, so the range becomes a single moment, and the end field shows the same text.
 * All state is read and written through the host's shared activity and its Calendar.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateTimeCallback;
import com.lormetix.common.DateUtils;

import java.util.Calendar;
import java.util.Date;

class DateDialogCloseListener implements DateTimeCallback {
    final StartDateClickListener host;

    DateDialogCloseListener(StartDateClickListener host) {
        this.host = host;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle args) {
        // Setting the shared calendar to now and reading it back gives today's year, month
        // (Calendar's 0-based month) and day; the set call then rebuilds the time with the kept
        // hour and minute.
        host.activity.calendar.setTime(new Date());
        host.activity.startYear = host.activity.calendar.get(Calendar.YEAR);
        host.activity.startMonth = host.activity.calendar.get(Calendar.MONTH);
        host.activity.startDay = host.activity.calendar.get(Calendar.DAY_OF_MONTH);
        host.activity.calendar.set(host.activity.startYear, host.activity.startMonth, host.activity.startDay,
                host.activity.startHour, host.activity.startMinute, 0);
        host.activity.startDate = host.activity.calendar.getTime();
        host.activity.beginEdit.setText(DateUtils.formatDateTime(host.activity.startDate));
        // End and start now refer to the same Date object.
        host.activity.endDate = host.activity.startDate;
        host.activity.endYear = host.activity.startYear;
        host.activity.endMonth = host.activity.startMonth;
        host.activity.endDay = host.activity.startDay;
        host.activity.endHour = host.activity.startHour;
        host.activity.endMinute = host.activity.startMinute;
        host.activity.endEdit.setText(DateUtils.formatDateTime(host.activity.endDate));
    }
}
