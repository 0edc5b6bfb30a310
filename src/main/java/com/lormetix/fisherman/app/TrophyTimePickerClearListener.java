/*
 * Handles the clear action of the trophy time picker. It reaches the activity through the click
 * listener's owner field and rewrites the activity's hour, minute, date and begin text.
 */
package com.lormetix.fisherman.app;

/**
 * Clearing the time sets 00:00:00 on the stored date and refreshes the begin field.
 */
class TrophyTimePickerClearListener implements com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnClearListener {

    final TrophyTimePickerClickListener owner;

    TrophyTimePickerClearListener(TrophyTimePickerClickListener click_listener) {
        owner = click_listener;
    }

    @Override
    public void onClear() {
        owner.owner.hour = 0;
        owner.owner.minute = 0;
        // The stored year, month and day are kept. Calendar.set leaves milliseconds as they were.
        owner.owner.calendar.set(
                owner.owner.year, owner.owner.month, owner.owner.day,
                owner.owner.hour, owner.owner.minute, 0
        );
        owner.owner.date = owner.owner.calendar.getTime();
        owner.owner.beginEdit.setText(com.lormetix.common.DateUtils.formatDateTime(owner.owner.date));
    }
}
