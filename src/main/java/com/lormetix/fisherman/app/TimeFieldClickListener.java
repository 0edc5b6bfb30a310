/*
 * Opens a 24-hour time picker at the diary's end hour and minute, with a clear button. Both the
 * set and clear callbacks write back to the activity's end date and end field.
 */
package com.lormetix.fisherman.app;

import android.view.View;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

class TimeFieldClickListener implements View.OnClickListener {
    TimeFieldClickListener(EditDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerCallback(this),
                activity.endHour, activity.endMinute, true);
        // Set buttons
        tpd.setCancelText(android.R.string.cancel);
        tpd.setOkText(android.R.string.ok);
        tpd.setClearButton(R.string.clear, true);
        tpd.setOnClearListener(new TimeClearCallback(this));
        // Theme index 0 selects the picker's dark style.
        if (AppSettings.getInstance().themeIndex == 0) {
            tpd.setThemeDark(true);
        }
        // Show datetime picker
        tpd.show(activity.getFragmentManager(), "get_time_view");
    }

    final EditDiaryActivity activity;
}
