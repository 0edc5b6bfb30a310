package com.wdullaer.materialdatetimepicker.time;

import android.view.View;

import com.wdullaer.materialdatetimepicker.PickerDialog;

/**
 * Stand-in for the time picker of the date/time picker fork that the code calls (no served
 * version has its API): android's TimePicker (RadialPickerLayout) in the shared picker dialog.
 */
public class TimePickerDialog extends PickerDialog {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public interface OnClearListener {
        void onClear();
    }

    private OnTimeSetListener onTimeSetListener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.onTimeSetListener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        setClearAction(onClearListener::onClear);
    }

    @Override
    protected View createPicker() {
        RadialPickerLayout picker = new RadialPickerLayout(getActivity());
        picker.setIs24HourView(is24HourMode);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        return picker;
    }

    @Override
    protected void deliver(View view) {
        RadialPickerLayout picker = (RadialPickerLayout) view;
        if (onTimeSetListener != null) {
            onTimeSetListener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute());
        }
    }
}
