package com.wdullaer.materialdatetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stand-in for the time picker of the date/time picker fork that the code calls (no served
 * version has its API: a clear button, show with the platform FragmentManager): a platform
 * dialog around android's TimePicker (RadialPickerLayout) with OK, Cancel and the clear button.
 */
public class TimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    public interface OnClearListener {
        void onClear();
    }

    private OnTimeSetListener onTimeSetListener;
    private OnClearListener onClearListener;
    private int hourOfDay;
    private int minute;
    private boolean is24HourMode;
    private int okText = android.R.string.ok;
    private int cancelText = android.R.string.cancel;
    private int clearText;
    private boolean clearVisible;
    private boolean themeDark;

    public static TimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.onTimeSetListener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }

    public void setOkText(int okText) {
        this.okText = okText;
    }

    public void setCancelText(int cancelText) {
        this.cancelText = cancelText;
    }

    public void setThemeDark(boolean themeDark) {
        this.themeDark = themeDark;
    }

    public void setClearButton(int clearText, boolean visible) {
        this.clearText = clearText;
        this.clearVisible = visible;
    }

    public void setOnClearListener(OnClearListener onClearListener) {
        this.onClearListener = onClearListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
        picker.setIs24HourView(is24HourMode);
        picker.setCurrentHour(hourOfDay);
        picker.setCurrentMinute(minute);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                themeDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(picker)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onTimeSetListener != null) {
                            onTimeSetListener.onTimeSet(picker, picker.getCurrentHour(), picker.getCurrentMinute());
                        }
                    }
                });
        if (clearVisible) {
            builder.setNeutralButton(clearText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (onClearListener != null) {
                        onClearListener.onClear();
                    }
                }
            });
        }
        return builder.create();
    }
}
