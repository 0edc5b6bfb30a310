package com.wdullaer.materialdatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the part of the date/time picker fork that its date and time pickers share (no
 * served version has the fork's API): a platform dialog around android's picker with OK, Cancel
 * and the clear button, shown with the platform FragmentManager.
 */
public abstract class PickerDialog extends DialogFragment {

    private int okText = android.R.string.ok;
    private int cancelText = android.R.string.cancel;
    private int clearText;
    private boolean clearVisible;
    private boolean themeDark;
    private Runnable clearAction;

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

    protected void setClearAction(Runnable clearAction) {
        this.clearAction = clearAction;
    }

    /** The platform picker, set to the values the dialog was made with. */
    protected abstract View createPicker();

    /** Hands the picker's values to the listener the caller set. */
    protected abstract void deliver(View picker);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View picker = createPicker();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                themeDark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK : AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setView(picker)
                .setNegativeButton(cancelText, null)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(picker);
                    }
                });
        if (clearVisible) {
            builder.setNeutralButton(clearText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (clearAction != null) {
                        clearAction.run();
                    }
                }
            });
        }
        return builder.create();
    }
}
