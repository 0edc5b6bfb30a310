/*
 * Enables a second spinner only while the condition spinner is at position 5 or 6. Any other
 * position disables the second spinner, resets it to its first entry and disables the text field.
 * When the second spinner becomes enabled, the text field is enabled only if its selection is past
 * the first entry.
 */
package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

class NumConditionSelectListener implements AdapterView.OnItemSelectedListener {
    final FilterNumDialog host;
    final Spinner spinner;
    final EditText editText;

    NumConditionSelectListener(FilterNumDialog host, Spinner spinner, EditText editText) {
        this.host = host;
        this.spinner = spinner;
        this.editText = editText;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (pos == 5 || pos == 6) {
            // State changes only on a switch between the two groups, so moving from 5 to 6 keeps
            // the user's choice in the second spinner.
            if (!spinner.isEnabled()) {
                spinner.setEnabled(true);
                editText.setEnabled(spinner.getSelectedItemPosition() > 0);
            }
        } else {
            if (spinner.isEnabled()) {
                spinner.setEnabled(false);
                spinner.setSelection(0);
                editText.setEnabled(false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
