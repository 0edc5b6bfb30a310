/*
 * Applies the picked hour and minute to the diary's end date, keeping its year, month and day. It
 * then shows the new date and time in the end field.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.DateUtils;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

class TimePickerCallback implements TimePickerDialog.OnTimeSetListener {
    TimePickerCallback(TimeFieldClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        owner.activity.endHour = hourOfDay;
        owner.activity.endMinute = minute;
        // The calendar is rebuilt from the stored fields with seconds 0. For example, picking
        // 14:05 gives 14:05:00 on the current end day.
        owner.activity.calendar.set(owner.activity.endYear, owner.activity.endMonth, owner.activity.endDay,
                owner.activity.endHour, owner.activity.endMinute, 0);
        owner.activity.endDate = owner.activity.calendar.getTime();
        owner.activity.endEdit.setText(DateUtils.formatDateTime(owner.activity.endDate));
    }

    final TimeFieldClickListener owner;
}
