/*
 * Opens a date picker preset to the activity's start year, month and day when the attached view is
 * clicked. The picked date goes to a DatePickerDateSetListener and a clear press goes to a
 * TodayDateListener; both get this listener so they can reach the activity.
 */
package com.lormetix.fisherman.app;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

class DatePickerClickListener implements View.OnClickListener {
    final EditDiaryActivity activity;

    DatePickerClickListener(EditDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DatePickerDialog datePicker = DatePickerDialog.newInstance(new DatePickerDateSetListener(this),
                activity.startYear, activity.startMonth, activity.startDay);
        datePicker.setCancelText(android.R.string.cancel);
        datePicker.setOkText(android.R.string.ok);
        // The second argument shows the clear button; what a press does is set by the clear
        // listener below.
        datePicker.setClearButton(R.string.clear, true);
        datePicker.setOnClearListener(new TodayDateListener(this));

        // Theme index 0 is the dark theme.
        if (AppSettings.getInstance().themeIndex == 0)
            datePicker.setThemeDark(true);

        datePicker.show(activity.getFragmentManager(), "get_date_view");
    }
}
