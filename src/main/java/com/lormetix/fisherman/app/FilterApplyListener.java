/*
 * Positive-button handler of the date filter dialog. It turns the chosen conditions and date texts
 * into a result bundle and hands the bundle to the dialog's callback. The first condition is kept
 * only when it is a real choice with text, or is position 7 or 8, which need no text. The second
 * condition is kept only while its spinner is enabled. Dates are stored as millisecond strings,
 * and an empty string with condition 0 means unset.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

import com.lormetix.common.DateUtils;

class FilterApplyListener implements DialogInterface.OnClickListener {
    FilterApplyListener(FilterDateDialog owner, TextView valueInput1, Spinner conditionSpinner1, android.os.Bundle args, Spinner conditionSpinner2, TextView valueInput2) {
        this.owner = owner;
        this.valueInput1 = valueInput1;
        this.conditionSpinner1 = conditionSpinner1;
        this.args = args;
        this.conditionSpinner2 = conditionSpinner2;
        this.valueInput2 = valueInput2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a callback, nothing is written to args and no result is delivered.
        if (owner.callback != null) {
            // Save parameters
            String value = valueInput1.getText().toString();
            int conditionIndex = conditionSpinner1.getSelectedItemPosition();
            // For example, position 3 with empty text resets both conditions, while position 7
            // with empty text is kept.
            if (((conditionIndex > 0) && (value.length() > 0))
                    || (conditionIndex == 7) || (conditionIndex == 8)) {
                long time1 = DateUtils.parseDateToMillis(valueInput1.getText().toString());
                args.putString("value1", String.valueOf(time1));
                args.putInt("condition1", conditionSpinner1.getSelectedItemPosition());
                if (conditionSpinner2.isEnabled()) {
                    long time2 = DateUtils.parseDateToMillis(valueInput2.getText().toString());
                    // A parse result of 0 is treated as no second date and stored as an empty
                    // string.
                    if (time2 == 0) {
                        args.putString("value2", "");
                    }
                    else {
                        args.putString("value2", String.valueOf(time2));
                    }
                    args.putInt("condition2", conditionSpinner2.getSelectedItemPosition());
                }
                else {
                    args.putString("value2", "");
                    args.putInt("condition2", 0);
                }
            }
            else {
                args.putString("value1", "");
                args.putInt("condition1", 0);
                args.putString("value2", "");
                args.putInt("condition2", 0);
            }
            // args is the bundle given at construction, so each apply overwrites the same four
            // keys in place.
            owner.callback.onConfirm(dialog, args);
        }
    }

    final FilterDateDialog owner;
    final TextView valueInput1;
    final Spinner conditionSpinner1;
    final android.os.Bundle args;
    final Spinner conditionSpinner2;
    final TextView valueInput2;
}
