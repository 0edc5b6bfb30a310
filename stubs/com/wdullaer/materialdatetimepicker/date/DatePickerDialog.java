package com.wdullaer.materialdatetimepicker.date;

import android.view.View;
import android.widget.DatePicker;

import com.wdullaer.materialdatetimepicker.PickerDialog;

/**
 * Stand-in for the date picker of the date/time picker fork that the code calls (no served
 * version has its API): android's DatePicker in the shared picker dialog.
 */
public class DatePickerDialog extends PickerDialog {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public interface OnClearListener {
        void onClear();
    }

    private OnDateSetListener onDateSetListener;
    private int year;
    private int month;
    private int day;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        setClearAction(onClearListener::onClear);
    }

    @Override
    protected View createPicker() {
        DatePicker picker = new DatePicker(getActivity());
        picker.updateDate(year, month, day);
        return picker;
    }

    @Override
    protected void deliver(View view) {
        DatePicker picker = (DatePicker) view;
        if (onDateSetListener != null) {
            onDateSetListener.onDateSet(this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
    }
}
