/*
 * Opens a DatePickerFragment seeded with the activity's current year, month and day. Confirming
 * goes to TrophyDateConfirmListener and the clear action goes to DateNowListener, and both write
 * the result back into the EditTrophyActivity.
 */
package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

class DateButtonListener implements View.OnClickListener {

    final EditTrophyActivity activity;

    DateButtonListener(EditTrophyActivity edit_activity) {
        activity = edit_activity;
    }

    @Override
    public void onClick(View v) {
        Bundle arguments = new Bundle();
        arguments.putInt("year", activity.year);
        arguments.putInt("month", activity.month);
        arguments.putInt("day", activity.day);

        com.lormetix.common.DatePickerFragment dialog = new com.lormetix.common.DatePickerFragment();
        dialog.setArguments(arguments);
        // Both callbacks reach the activity through this listener's activity field.
        dialog.callback = new TrophyDateConfirmListener(this);
        dialog.clearCallback = new DateNowListener(this);
        dialog.show(activity.getSupportFragmentManager(), "get_date_view");
    }
}
