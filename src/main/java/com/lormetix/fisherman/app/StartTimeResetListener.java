/*
 * Clear action of the time picker. It sets the diary start time to midnight of the stored start
 * day, rebuilds startDate through the activity's calendar, and shows it in beginEdit, mirroring
 * HourMinuteResultListener with zero hour and minute.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateTimeCallback;
import com.lormetix.common.DateUtils;

class StartTimeResetListener implements DateTimeCallback
{
    final TimeClickListener owner;

    StartTimeResetListener(TimeClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle arguments)
    {
        owner.activity.startHour = 0;
        owner.activity.startMinute = 0;

        owner.activity.calendar.set(owner.activity.startYear, owner.activity.startMonth, owner.activity.startDay, owner.activity.startHour, owner.activity.startMinute, 0);
        owner.activity.startDate = owner.activity.calendar.getTime();

        owner.activity.beginEdit.setText(DateUtils.formatDateTime(owner.activity.startDate));
    }
}
