/*
 * Time-picker confirm handler for the trophy editor: it stores the chosen hour and minute on the
 * activity, rebuilds its date from the stored year, month and day with seconds at zero, and shows
 * the result in the date field.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateUtils;
import com.lormetix.common.DialogCallback;

class TrophyTimeConfirmListener implements DialogCallback {
    final EditTrophyClickListener owner;

    TrophyTimeConfirmListener(EditTrophyClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle bundle) {
        owner.activity.hour = bundle.getInt("hour");
        owner.activity.minute = bundle.getInt("minute");
        // Calendar.set takes a zero-based month, so the activity's month must already be in that
        // form; the year, month and day stored earlier are reused unchanged.
        owner.activity.calendar.set(owner.activity.year, owner.activity.month, owner.activity.day, owner.activity.hour, owner.activity.minute, 0);
        owner.activity.date = owner.activity.calendar.getTime();
        owner.activity.beginEdit.setText(DateUtils.formatDateTime(owner.activity.date));
    }
}
