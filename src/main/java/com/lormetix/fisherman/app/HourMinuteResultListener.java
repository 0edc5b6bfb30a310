/*
 * Applies the time picked in the time dialog to the EditDiaryActivity. It stores the hour and
 * minute, rebuilds startDate from the stored year, month and day with seconds set to zero through
 * the activity's calendar, and shows the formatted result in beginEdit.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateUtils;
import com.lormetix.common.DialogCallback;

class HourMinuteResultListener implements DialogCallback
{
    final TimeClickListener owner;

    HourMinuteResultListener(TimeClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle arguments)
    {
        owner.activity.startHour = arguments.getInt("hour");
        owner.activity.startMinute = arguments.getInt("minute");

        owner.activity.calendar.set(owner.activity.startYear, owner.activity.startMonth, owner.activity.startDay, owner.activity.startHour, owner.activity.startMinute, 0);
        owner.activity.startDate = owner.activity.calendar.getTime();

        owner.activity.beginEdit.setText(DateUtils.formatDateTime(owner.activity.startDate));
    }
}
