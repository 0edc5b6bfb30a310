/*
 * Clear action for the diary end time picker. It sets the end time to 00:00 on the stored end date
 * and refreshes the end field.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.DateUtils;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

class TimeClearCallback implements TimePickerDialog.OnClearListener {
    TimeClearCallback(TimeFieldClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClear() {
        owner.activity.endHour = 0;
        owner.activity.endMinute = 0;
        // Year, month and day come from the activity's current end date fields, and seconds are
        // zeroed.
        owner.activity.calendar.set(owner.activity.endYear, owner.activity.endMonth, owner.activity.endDay,
                owner.activity.endHour, owner.activity.endMinute, 0);
        owner.activity.endDate = owner.activity.calendar.getTime();
        owner.activity.endEdit.setText(DateUtils.formatDateTime(owner.activity.endDate));
    }

    final TimeFieldClickListener owner;
}
