/*
 * Shows a time picker preset to the activity's start hour and minute, with set and clear listeners
 * that write back to the same activity fields.
 */
package com.lormetix.fisherman.app;

import android.view.View;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

//----------------------------------------------------------------------------------------------------------------------
/*package*/ class StartTimePickerClickListener implements View.OnClickListener {
    final EditDiaryActivity activity;

    /*package*/ StartTimePickerClickListener(EditDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The final true selects 24-hour mode, so hourOfDay arrives in the range 0 to 23.
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                new TimeSetListener(this),
            activity.startHour, activity.startMinute, true
        );
        tpd.setCancelText(android.R.string.cancel);
        tpd.setOkText(android.R.string.ok);
        // The clear button reports through TimeClearListener, which resets the start time to
        // midnight.
        tpd.setClearButton(R.string.clear, true);
        tpd.setOnClearListener(new TimeClearListener(this));
        // Only theme index 0 switches the picker to its dark style.
        if (AppSettings.getInstance().themeIndex == 0)
            tpd.setThemeDark(true);
        tpd.show(activity.getFragmentManager(), "get_time_view");
    }
}
//----------------------------------------------------------------------------------------------------------------------
