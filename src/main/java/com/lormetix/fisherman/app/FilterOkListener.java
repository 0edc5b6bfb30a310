/*
 * Reads the filter dialog's value and condition when OK is pressed and passes them to the dialog's
 * callback in the arguments bundle. Nothing is reported when no callback is set.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

class FilterOkListener implements DialogInterface.OnClickListener {

    final FilterDialogFragment dialog;
    final Spinner conditionSpinner;
    final TextView valueView;
    final Bundle args;

    FilterOkListener(FilterDialogFragment filter_dialog, TextView value_view,
                     Spinner condition_spinner, Bundle editor_args) {
        dialog = filter_dialog;
        valueView = value_view;
        conditionSpinner = condition_spinner;
        args = editor_args;
    }

    @Override
    public void onClick(DialogInterface wrapped_dialog, int which) {
        if (dialog.callback != null) {
            String filter_value = valueView.getText().toString();
            int filter_condition = conditionSpinner.getSelectedItemPosition();
            // A filter is kept only if the condition is not 0 and either a value was typed or the
            // condition index is 9 or higher. For example, condition 3 with empty text becomes
            // condition 0 with value "", while condition 9 with empty text is kept as typed.
            if ((filter_condition != 0) && (!filter_value.isEmpty() || filter_condition >= 9)) {
                args.putString("value", filter_value);
                args.putInt("condition", filter_condition);
            } else {
                args.putString("value", "");
                args.putInt("condition", 0); //no filter
            }

            dialog.callback.onConfirm(wrapped_dialog, args);
        }
    }
}
