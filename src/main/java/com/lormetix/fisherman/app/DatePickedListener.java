/*
 * Applies a picked date to the host activity's shared fields, keeps its stored hour and minute,
 * and shows the combined value in the begin field.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.DateUtils;

class DatePickedListener implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {

    final TrophyBeginDateListener host;

    DatePickedListener(TrophyBeginDateListener host) {
        this.host = host;
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        this.host.activity.year = year;
        this.host.activity.month = monthOfYear;
        this.host.activity.day = dayOfMonth;
        // Calendar.set takes a zero-based month, and monthOfYear is passed unchanged; seconds are
        // zeroed while milliseconds keep their earlier value.
        this.host.activity.calendar.set(this.host.activity.year, this.host.activity.month, this.host.activity.day,
                this.host.activity.hour, this.host.activity.minute, 0);
        this.host.activity.date = this.host.activity.calendar.getTime();
        this.host.activity.beginEdit.setText(DateUtils.formatDateTime(this.host.activity.date));
    }
}
