/*
 * Click handler for a filter date field that opens a date picker at the date typed in the field,
 * or at today. Below Lollipop it uses the material date picker dialog with its own clear button.
 * Otherwise it uses the shared DatePickerFragment. In both cases the year, month and day are
 * stored on the owning dialog first, and the set and clear callbacks receive the clicked view.
 */
package com.lormetix.fisherman.app;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetix.common.DatePickerFragment;
import com.lormetix.common.DateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

class FilterDatePickerListener implements View.OnClickListener {
    FilterDatePickerListener(FilterDateDialog owner, Calendar calendar) {
        this.owner = owner;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        String value = ((TextView) v).getText().toString();
        // Default todays date
        Date pickerDate = new Date();
        // An empty field skips parsing. A parse exception is swallowed and leaves today's date in
        // place.
        if (!value.isEmpty()) {
            try {
                // Parse datetime string
                pickerDate = DateUtils.parseDate(value);
            } catch (Exception ignored) {
            }
        }
        // If parsing returns null, the calendar keeps whatever date it last held.
        if (pickerDate != null) {
            // Set calendar to the picked date
            calendar.setTime(pickerDate);
        }
        // owner.month is zero-based, like Calendar.MONTH.
        owner.year = calendar.get(Calendar.YEAR);
        owner.month = calendar.get(Calendar.MONTH);
        owner.day = calendar.get(Calendar.DAY_OF_MONTH);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            DatePickerDialog dpd = DatePickerDialog.newInstance(new FilterDateSetListener(this, v), owner.year,
                    owner.month, owner.day);
            // Set buttons
            dpd.setCancelText(android.R.string.cancel);
            dpd.setOkText(android.R.string.ok);
            dpd.setClearButton(R.string.clear, true);
            dpd.setOnClearListener(new DateClearCallback(this, v));
            // Theme index 0 switches the picker to its dark style.
            if (owner.settings.themeIndex == 0) {
                dpd.setThemeDark(true);
            }
            // Show datetime picker
            dpd.show(owner.getActivity().getFragmentManager(), "get_date_view");
            // Returning here stops the fragment-based picker below from opening as well.
            return;
        }
        // Create parameters
        Bundle params = new Bundle();
        params.putInt("year", owner.year);
        params.putInt("month", owner.month);
        params.putInt("day", owner.day);
        // Create date picker dialog
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setArguments(params);
        dialogFragment.callback = new DateConfirmListener(this, v);
        dialogFragment.clearCallback = new ClearTextDialogCallback(this, v);
        dialogFragment.show(owner.getActivity().getSupportFragmentManager(), "get_date_view");
    }

    final FilterDateDialog owner;
    final Calendar calendar;
}
