/*
 * A click opens a date picker seeded with the diary's start year, month (Calendar's 0-based month)
 * and day. A picked date goes to DiaryDateListener, and the clear action goes to
 * DateDialogCloseListener, which resets the range to today.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

import com.lormetix.common.DatePickerFragment;

class StartDateClickListener implements View.OnClickListener {
    final EditDiaryActivity activity;

    StartDateClickListener(EditDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        args.putInt("year", activity.startYear);
        args.putInt("month", activity.startMonth);
        args.putInt("day", activity.startDay);
        DatePickerFragment date = new DatePickerFragment();
        date.setArguments(args);
        date.callback = new DiaryDateListener(this);
        date.clearCallback = new DateDialogCloseListener(this);
        date.show(activity.getSupportFragmentManager(), "get_date_view");
    }
}
