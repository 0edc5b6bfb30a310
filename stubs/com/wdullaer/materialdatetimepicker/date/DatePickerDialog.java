package com.wdullaer.materialdatetimepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

/**
 * Stand-in for the date picker of the date/time picker fork that the code calls (no served
 * version has its API: a clear button, show with the platform FragmentManager): a platform
 * dialog around android's DatePicker with OK, Cancel and the clear button.
 */
public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth);
    }

    public interface OnClearListener {
        void onClear();
    }

    private OnDateSetListener onDateSetListener;
    private OnClearListener onClearListener;
    private int year;
    private int month;
    private int day;
    private int okText = android.R.string.ok;
    private int cancelText = android.R.string.cancel;
    private int clearText;
    private boolean clearVisible;
    private boolean themeDark;

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.onDateSetListener = listener;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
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
        final DatePicker picker = new DatePicker(getActivity());
        picker.updateDate(year, month, day);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                themeDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(picker)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onDateSetListener != null) {
                            onDateSetListener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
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
