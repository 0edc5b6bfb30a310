package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetix.common.DateUtils;
import com.lormetix.common.DialogCallback;

// Date field edited
class DateConfirmListener implements DialogCallback {

    final FilterDatePickerListener parent;
    final View view;

    DateConfirmListener(FilterDatePickerListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle extras) {
        // The three-argument set keeps the calendar's time of day. Missing keys read as 0. Unlike
        // FilterDateSetListener, owner's year, month and day are not changed.
        parent.calendar.set(extras.getInt("year"), extras.getInt("month"), extras.getInt("day"));
        ((TextView) this.view).setText(DateUtils.formatDate(parent.calendar.getTime()));
    }
}
