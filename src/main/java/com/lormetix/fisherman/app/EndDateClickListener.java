/*
 * Opens a date picker seeded with the diary activity's end year, month and day. It wires one
 * callback for confirming a date and another for clearing it.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

import com.lormetix.common.DatePickerFragment;

class EndDateClickListener implements View.OnClickListener {
    EndDateClickListener(EditDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Bundle params = new Bundle();
        // Month is passed as stored, and it is filled from Calendar.MONTH, so it is zero-based.
        params.putInt("year", activity.endYear);
        params.putInt("month", activity.endMonth);
        params.putInt("day", activity.endDay);
        // Create date picker dialog
        DatePickerFragment dialogFragment = new DatePickerFragment();
        dialogFragment.setArguments(params);
        dialogFragment.callback = new EditDiaryDateConfirmListener(this);
        dialogFragment.clearCallback = new DateDialogCallback(this);
        // The tag identifies this picker in the support fragment manager.
        dialogFragment.show(activity.getSupportFragmentManager(), "get_date_view");
    }

    final EditDiaryActivity activity;
}
