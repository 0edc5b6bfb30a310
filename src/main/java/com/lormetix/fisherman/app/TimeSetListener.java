/*
 * Applies the time chosen in the picker to the activity's start fields and rebuilds startDate from
 * the stored date plus the new time.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.DateUtils;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

//----------------------------------------------------------------------------------------------------------------------
// OnTimeSetListener

/*package*/ class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final StartTimePickerClickListener owner;

    TimeSetListener(StartTimePickerClickListener owner) {
        this.owner = owner;
    }

    @Override
	public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        owner.activity.startHour = hourOfDay;
        owner.activity.startMinute = minute;
        // Example: with the stored date set to a given day, hourOfDay 14 and minute 5 set the
        // calendar to 14:05:00 on that day; the year, month and day pass through unchanged.
        owner.activity.calendar.set(owner.activity.startYear, owner.activity.startMonth, owner.activity.startDay, owner.activity.startHour, owner.activity.startMinute, 0);
        owner.activity.startDate = owner.activity.calendar.getTime();
        // The text is formatted from startDate rather than from the raw fields, so it shows
        // exactly what the calendar computed.
        owner.activity.beginEdit.setText(DateUtils.formatDateTime(owner.activity.startDate));
	}
}
//----------------------------------------------------------------------------------------------------------------------
