package com.lormetix.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.DialogFragment;

import com.lormetix.fisherman.app.R;

/**
 * Base of the app's dialogs: the callbacks its callers set.
 */
public class BaseDialogFragment extends DialogFragment {

    /**
     * Gets the dialog's result: OK, a picked value, a saved record.
     */
    public DialogCallback callback;

    /**
     * Gets the neutral button: clear, today, now or all.
     */
    public DialogCallback clearCallback;

    /**
     * The activity, whose theme the dialog's views take.
     */
    public ContextThemeWrapper getThemedContext() {
        return getActivity();
    }

    /**
     * The neutral button of a picker dialog, shown only when a caller listens to it.
     */
    protected void addClearButton(AlertDialog dialog) {
        if (clearCallback != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.clear), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    clearCallback.onConfirm(dialogInterface, null);
                }
            });
        }
    }
}
