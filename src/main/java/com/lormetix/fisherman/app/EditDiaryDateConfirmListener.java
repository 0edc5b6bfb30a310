/*
 * Applies a confirmed end date from the dialog extras to the activity reached through the
 * listener. Year, month and day are stored, combined with the existing endHour and endMinute into
 * endDate, and shown in endEdit as date and time.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateUtils;
import com.lormetix.common.DialogCallback;

// Selected period change
class EditDiaryDateConfirmListener implements DialogCallback {

    final EndDateClickListener listener;

    EditDiaryDateConfirmListener(EndDateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle extras) {
        listener.activity.endYear = extras.getInt("year");
        listener.activity.endMonth = extras.getInt("month");
        listener.activity.endDay = extras.getInt("day");
        // Seconds become 0. The six-argument set leaves MILLISECOND at whatever the shared
        // calendar last held. Missing extras keys read as 0, so 0 is used for that field.
        listener.activity.calendar.set(listener.activity.endYear, listener.activity.endMonth,
                listener.activity.endDay, listener.activity.endHour, listener.activity.endMinute, 0);
        listener.activity.endDate = listener.activity.calendar.getTime();
        listener.activity.endEdit.setText(DateUtils.formatDateTime(listener.activity.endDate));
    }
}
