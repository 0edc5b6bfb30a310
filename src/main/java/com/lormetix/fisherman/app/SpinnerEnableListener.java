/*
 * Enables the numeric filter dialog's paired value field only while its condition spinner is at a
 * position above 0, so position 0 leaves the field disabled.
 */
package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

class SpinnerEnableListener implements AdapterView.OnItemSelectedListener {

    final FilterNumDialog parent;
    final EditText editText;
    final Spinner spinner;

    SpinnerEnableListener(FilterNumDialog parent, EditText editText, Spinner spinner) {
        this.parent = parent;
        this.editText = editText;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
        // Reads the spinner field rather than the position argument.
        editText.setEnabled(spinner.getSelectedItemPosition() > 0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parentView) {
    }
}
