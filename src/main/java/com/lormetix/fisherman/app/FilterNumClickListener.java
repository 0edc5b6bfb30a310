/*
 * Turns the numeric filter dialog's inputs into a bundle of two value and condition pairs and
 * hands it to the owner's callback on confirm. When no callback is set, nothing is written or
 * sent.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

class FilterNumClickListener implements DialogInterface.OnClickListener {

    final FilterNumDialog owner;
    final EditText value1Field;
    final Spinner condition1Spinner;
    final Bundle bundle;
    final Spinner condition2Spinner;
    final EditText value2Field;

    FilterNumClickListener(FilterNumDialog owner, EditText value1, Spinner condition1, Bundle bundle, Spinner condition2, EditText value2) {
        this.owner = owner;
        this.value1Field = value1;
        this.condition1Spinner = condition1;
        this.bundle = bundle;
        this.condition2Spinner = condition2;
        this.value2Field = value2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.callback != null) {
            String value1 = value1Field.getText().toString();
            int condition1Position = condition1Spinner.getSelectedItemPosition();
            // The first condition counts only with a position above 0 and a non-empty value.
            // Positions 7 and 8 are the exception and are accepted with an empty value. For
            // example, position 3 with an empty field falls to the else branch and clears all four
            // keys.
            if ((condition1Position > 0 && value1.length() > 0) || (condition1Position == 7) || (condition1Position == 8)) {

                bundle.putString("value1", value1Field.getText().toString());
                bundle.putInt("condition1", condition1Spinner.getSelectedItemPosition());

                // The second pair is kept only while its spinner is enabled; otherwise it is
                // stored as an empty value and position 0.
                if (condition2Spinner.isEnabled()) {
                    bundle.putString("value2", value2Field.getText().toString());
                    bundle.putInt("condition2", condition2Spinner.getSelectedItemPosition());
                } else {
                    bundle.putString("value2", "");
                    bundle.putInt("condition2", 0);
                }
            } else {
                bundle.putString("value1", "");
                bundle.putInt("condition1", 0);
                bundle.putString("value2", "");
                bundle.putInt("condition2", 0);
            }
            owner.callback.onConfirm(dialog, bundle);
        }
    }
}
