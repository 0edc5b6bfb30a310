/*
 * Shows a date picker dialog preset to today, or to a year, month and day passed as fragment
 * arguments. The chosen date goes back through the inherited callback as a Bundle with the same
 * three keys.
 */
package com.lormetix.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends BaseDialogFragment implements DatePickerDialog.OnDateSetListener
{

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        super.onCreateDialog(savedInstanceState);
        Calendar calendar = Calendar.getInstance();

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), and DatePickerDialog uses the same
        // convention, so the value passes through unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        Bundle args = getArguments();
        if(args!=null) {
            // Each key falls back on its own, so arguments holding only year keep today's month
            // and day.
            year = args.getInt("year", year);
            month = args.getInt("month", month);
            day = args.getInt("day", day);
        }

        DatePickerDialog dialog = new DatePickerDialog(this.getActivity(), this, year, month, day);
        addClearButton(dialog);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        if(callback!=null) {
            Bundle args = new Bundle();
            args.putInt("year", year);
            args.putInt("month", month);
            args.putInt("day", day);
            callback.onConfirm(getDialog(), args);
        }
    }

}
