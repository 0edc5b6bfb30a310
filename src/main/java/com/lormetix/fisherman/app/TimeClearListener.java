/*
 * Resets the activity's start time to 00:00 when the picker's clear button is pressed, keeping the
 * start date, and refreshes the begin field's text.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.DateUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

//----------------------------------------------------------------------------------------------------------------------
/*package*/ class TimeClearListener implements TimePickerDialog.OnClearListener {
    final StartTimePickerClickListener owner;

    /*package*/ TimeClearListener(StartTimePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClear() {
        owner.activity.startHour = 0;
        owner.activity.startMinute = 0;
        // Rebuilding from the stored year, month and day with seconds 0 gives midnight of the same
        // day; startDate is then read from the calendar, so the field and the stored date agree.
        owner.activity.calendar.set(owner.activity.startYear, owner.activity.startMonth, owner.activity.startDay, owner.activity.startHour, owner.activity.startMinute, 0);
        owner.activity.startDate = owner.activity.calendar.getTime();
        owner.activity.beginEdit.setText(DateUtils.formatDateTime(owner.activity.startDate));

    }

}
//----------------------------------------------------------------------------------------------------------------------
