/*
 * Time picker callback that stores the chosen hour and minute on the object reached through the
 * click listener's owner field. It then rebuilds that object's date from its stored year, month
 * and day, with seconds set to zero, and refreshes the shown date-time.
 */
package com.lormetix.fisherman.app;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;

class TrophyTimeSetListener implements com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener {

    final TrophyTimePickerClickListener owner;

    TrophyTimeSetListener(TrophyTimePickerClickListener click_listener) {
        owner = click_listener;
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // hourOfDay is on the 24-hour scale, which matches the HOUR_OF_DAY field that this
        // Calendar.set overload fills.
        owner.owner.hour = hourOfDay;
        owner.owner.minute = minute;
        owner.owner.calendar.set(
                owner.owner.year, owner.owner.month, owner.owner.day,
                owner.owner.hour, owner.owner.minute, 0
        );
        owner.owner.date = owner.owner.calendar.getTime();
        owner.owner.beginEdit.setText(com.lormetix.common.DateUtils.formatDateTime(owner.owner.date));
    }
}
