/*
 * Sets the end date to today but keeps the chosen end hour and minute, then refreshes endDate and
 * the endEdit text on the activity.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.DateUtils;

import java.util.Calendar;
import java.util.Date;

// Reset date to today
class EditDiaryDateResetListener implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnClearListener {

    final EditDiaryDateClickListener outer;

    EditDiaryDateResetListener(EditDiaryDateClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClear() {
        // setTime must come first so the three get() calls return today's fields. The current
        // time's milliseconds stay in the calendar, because the later set() does not touch them.
        outer.activity.calendar.setTime(new Date());
        outer.activity.endYear = outer.activity.calendar.get(Calendar.YEAR);
        outer.activity.endMonth = outer.activity.calendar.get(Calendar.MONTH);
        outer.activity.endDay = outer.activity.calendar.get(Calendar.DAY_OF_MONTH);
        // endHour and endMinute replace the current time of day: a reset made at 15:20 with an end
        // time of 08:30 gives today at 08:30:00.
        outer.activity.calendar.set(outer.activity.endYear, outer.activity.endMonth,
                outer.activity.endDay, outer.activity.endHour, outer.activity.endMinute, 0);
        outer.activity.endDate = outer.activity.calendar.getTime();
        outer.activity.endEdit.setText(DateUtils.formatDateTime(outer.activity.endDate));
    }
}
