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
        datePicker.b(android.R.string.cancel);
        datePicker.c(android.R.string.ok);
        datePicker.a(R.string.clear, true);
        datePicker.a(new TodayDateListener(this));

        // This applies only for theme index 0, the index TackleAdapter marks as the dark theme.
        if (AppSettings.getInstance().themeIndex == 0)
            datePicker.a(true);

        datePicker.show(activity.getFragmentManager(), "get_date_view");
    }
}
