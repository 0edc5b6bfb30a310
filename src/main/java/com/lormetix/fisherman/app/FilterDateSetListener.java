/*
 * Stores a date picked in the filter dialog on the parent's owner, moves the parent's calendar to
 * that date and shows it, without time, in the bound text view.
 */
package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.TextView;

import com.lormetix.common.DateUtils;

// Filter date changed
class FilterDateSetListener implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {

    final FilterDatePickerListener parent;
    final View view;

    FilterDateSetListener(FilterDatePickerListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int month, int day) {
        parent.owner.year = year;
        parent.owner.month = month;
        parent.owner.day = day;
        // The three-argument set keeps the calendar's current time of day.
        parent.calendar.set(parent.owner.year, parent.owner.month, parent.owner.day);
        ((TextView) this.view).setText(DateUtils.formatDate(parent.calendar.getTime()));
    }
}
