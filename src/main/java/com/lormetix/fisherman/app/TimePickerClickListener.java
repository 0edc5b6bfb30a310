/*
 * On click, opens a TimePickerFragment seeded with the activity's endHour and endMinute. The
 * picker reports a chosen time through DiaryTimeListener and a clear through EndTimeResetListener,
 * both given this listener, and it is shown under the tag get_time_view.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

import com.lormetix.common.TimePickerFragment;

/**
 * Shows a time picker for the diary time.
 */
class TimePickerClickListener implements View.OnClickListener {

    final EditDiaryActivity activity;

    TimePickerClickListener(EditDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Display time
        Bundle args = new Bundle();
        args.putInt("hour", activity.endHour);
        args.putInt("minute", activity.endMinute);
        TimePickerFragment timeHandler = new TimePickerFragment();
        timeHandler.setArguments(args);
        timeHandler.callback = new DiaryTimeListener(this);
        timeHandler.clearCallback = new EndTimeResetListener(this);
        timeHandler.show(activity.getSupportFragmentManager(), "get_time_view");
    }

}
