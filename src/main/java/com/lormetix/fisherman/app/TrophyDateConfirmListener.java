/*
 * Date picker confirm callback that copies the chosen year, month and day into the
 * EditTrophyActivity. It then rebuilds the date with the hour and minute already chosen and zero
 * seconds, and shows the result in the begin field.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

class TrophyDateConfirmListener implements com.lormetix.common.DialogCallback {

    final DateButtonListener owner;

    TrophyDateConfirmListener(DateButtonListener button_listener) {
        owner = button_listener;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle arguments) {
        // The month is stored exactly as the picker arguments give it and goes straight into
        // Calendar.set, which counts months from 0.
        owner.activity.year = arguments.getInt("year");
        owner.activity.month = arguments.getInt("month");
        owner.activity.day = arguments.getInt("day");
        owner.activity.calendar.set(
                owner.activity.year, owner.activity.month, owner.activity.day,
                owner.activity.hour, owner.activity.minute, 0
        );
        owner.activity.date = owner.activity.calendar.getTime();
        owner.activity.beginEdit.setText(com.lormetix.common.DateUtils.formatDateTime(owner.activity.date));
    }
}
