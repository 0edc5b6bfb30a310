/*
 * Selection listener that enables the label only while the stored spinner is past position 0.
 */
package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

class ConditionTwoSelectListener implements android.widget.AdapterView.OnItemSelectedListener {
    ConditionTwoSelectListener(FilterDateDialog owner, TextView label, Spinner spinner) {
        this.owner = owner;
        this.label = label;
        this.spinner = spinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // The stored spinner's position is read rather than i, so the label follows that spinner
        // whichever view fires the event.
        label.setEnabled(spinner.getSelectedItemPosition() > 0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Do nothing
    }

    final FilterDateDialog owner;
    final TextView label;
    final Spinner spinner;
}
