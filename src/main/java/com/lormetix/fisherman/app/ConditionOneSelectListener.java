/*
 * Enables the second condition spinner only while the first condition is at position 5 or 6. It
 * keeps the label's enabled state in line with that spinner.
 */
package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

class ConditionOneSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    ConditionOneSelectListener(FilterDateDialog owner, Spinner spinner, TextView label) {
        this.owner = owner;
        this.spinner = spinner;
        this.label = label;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Leaving position 5 or 6 disables the second spinner, resets it to position 0 and
        // disables the label. The isEnabled checks skip the work when the state already matches.
        if (i == 5 || i == 6) {
            if (!spinner.isEnabled()) {
                spinner.setEnabled(true);
                // The label is enabled only when the second spinner already holds a choice past
                // position 0.
                label.setEnabled(spinner.getSelectedItemPosition() > 0);
            }
        }
        else {
            if (spinner.isEnabled()) {
                spinner.setEnabled(false);
                spinner.setSelection(0);
                label.setEnabled(false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing
    }

    final FilterDateDialog owner;
    final Spinner spinner;
    final TextView label;
}
