package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateTimeCallback;
import com.lormetix.common.DateUtils;

class ResetTimeListener implements DateTimeCallback {
  final TimePickerClickListener picker;

  ResetTimeListener(final TimePickerClickListener picker) {
    this.picker = picker;
  }

  /**
   * Resets the start time to 00:00 with zero seconds on the current start day, then reformats the
   * start field. For example, day 5 at 14:30 becomes day 5 at 00:00.
   */
  @Override
  public void onConfirm(DialogInterface dialog, Bundle data) {
    picker.activity.startHour = 0;
    picker.activity.startMinute = 0;
    picker.activity.calendar.set(picker.activity.startYear, picker.activity.startMonth, picker.activity.startDay,
      picker.activity.startHour, picker.activity.startMinute, 0);
    picker.activity.startDate = picker.activity.calendar.getTime();
    picker.activity.startEdit.setText(DateUtils.formatDateTime(picker.activity.startDate));
  }
}
