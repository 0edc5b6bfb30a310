/*
 * Empties the text of the bound view, cast to TextView, when the date picker's clear button is
 * pressed; the parent's calendar and the owner's stored date are left unchanged.
 */
package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.TextView;

// Clear date field
class DateClearCallback implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnClearListener {

    final FilterDatePickerListener parent;
    final View view;

    DateClearCallback(FilterDatePickerListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClear() {
        ((TextView) this.view).setText("");
    }
}
