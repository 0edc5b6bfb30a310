/*
 * Receives the date picked in a dialog and writes it into the owning EditDiaryActivity's start
 * fields, then copies every start field into the matching end field so both edit boxes show the
 * same date-time.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateUtils;
import com.lormetix.common.DialogCallback;

class DiaryDateListener implements DialogCallback {
    final StartDateClickListener owner;

    DiaryDateListener(StartDateClickListener datePickerClickListener) {
        owner = datePickerClickListener;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle result) {
        EditDiaryActivity activity = owner.activity;

        activity.startYear = result.getInt("year");
        activity.startMonth = result.getInt("month");
        activity.startDay = result.getInt("day");
        // The activity's current start hour and minute are kept and seconds are set to 0; the
        // month goes to Calendar.set unchanged, so the bundle must hold a zero-based month.
        activity.calendar.set(activity.startYear, activity.startMonth, activity.startDay, activity.startHour, activity.startMinute, 0);
        activity.startDate = activity.calendar.getTime();
        activity.beginEdit.setText(DateUtils.formatDateTime(activity.startDate));

        activity.endDate = activity.startDate;
        activity.endYear = activity.startYear;
        activity.endMonth = activity.startMonth;
        activity.endDay = activity.startDay;
        activity.endHour = activity.startHour;
        activity.endMinute = activity.startMinute;
        activity.endEdit.setText(DateUtils.formatDateTime(activity.endDate));
    }
}
