/*
 * Receives the end time chosen in the time picker and combines it with the end date already stored
 * on the activity. It then updates the activity's end date and its text field.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateUtils;
import com.lormetix.common.DialogCallback;

class DiaryTimeListener implements DialogCallback
{
    final TimePickerClickListener owner;

    DiaryTimeListener(TimePickerClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface sender, Bundle data)
    {
        owner.activity.endHour = data.getInt("hour");
        owner.activity.endMinute = data.getInt("minute");
        // Seconds are set to 0, while milliseconds keep whatever value the shared calendar already
        // held.
        owner.activity.calendar.set(owner.activity.endYear, owner.activity.endMonth, owner.activity.endDay, owner.activity.endHour, owner.activity.endMinute, 0);
        owner.activity.endDate = owner.activity.calendar.getTime();
        owner.activity.endEdit.setText(DateUtils.formatDateTime(owner.activity.endDate));
    }
}
