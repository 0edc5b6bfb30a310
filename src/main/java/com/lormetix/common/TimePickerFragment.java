/*
 * Shows a 24-hour time picker preset to the current time, or to an hour and minute from fragment
 * arguments. The chosen time goes back through the inherited callback as a Bundle with keys hour
 * and minute.
 */
package com.lormetix.common;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.widget.TimePicker;

import java.util.Calendar;

public class TimePickerFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener
{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);
        Calendar calendar = Calendar.getInstance();

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        Bundle args = getArguments();
        if(args!=null) {
            hour = args.getInt("hour", hour);
            minute = args.getInt("minute", minute);
        }

        // The final true selects 24-hour display, which matches the 0–23 range of HOUR_OF_DAY used
        // above.
        TimePickerDialog dialog = new TimePickerDialog(this.getActivity(), this, hour, minute, true);
        addClearButton(dialog);
        return dialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute)
    {
        if(callback!=null) {
            Bundle args = new Bundle();
            args.putInt("hour", hour);
            args.putInt("minute", minute);
            callback.onConfirm(getDialog(), args);
        }
    }

}
