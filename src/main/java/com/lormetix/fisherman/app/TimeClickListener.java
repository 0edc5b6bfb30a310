/*
 * Opens a time picker seeded with the diary entry's current start hour and minute. A confirmed
 * time goes to HourMinuteResultListener and the clear action to StartTimeResetListener, and both
 * write back into the same EditDiaryActivity.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

import com.lormetix.common.TimePickerFragment;

class TimeClickListener implements View.OnClickListener
{
    final EditDiaryActivity activity;

    TimeClickListener(EditDiaryActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("hour", activity.startHour);
        bundle.putInt("minute", activity.startMinute);

        TimePickerFragment dialog = new TimePickerFragment();
        dialog.setArguments(bundle);
        dialog.callback = new HourMinuteResultListener(this);
        dialog.clearCallback = new StartTimeResetListener(this);

        dialog.show(activity.getSupportFragmentManager(), "get_time_view");
    }
}
