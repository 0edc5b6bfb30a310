package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateTimeCallback;
import com.lormetix.common.DateUtils;

class EndTimeResetListener implements DateTimeCallback {
  final TimePickerClickListener picker;

  EndTimeResetListener(final TimePickerClickListener picker) {
    this.picker = picker;
  }

  /**
   * Resets the end time to 00:00 with zero seconds on the current end day, then reformats the
   * end field. For example, day 5 at 14:30 becomes day 5 at 00:00.
   */
  @Override
  public void onConfirm(DialogInterface dialog, Bundle data) {
    picker.activity.endHour = 0;
    picker.activity.endMinute = 0;
    picker.activity.calendar.set(picker.activity.endYear, picker.activity.endMonth, picker.activity.endDay,
      picker.activity.endHour, picker.activity.endMinute, 0);
    picker.activity.endDate = picker.activity.calendar.getTime();
    picker.activity.endEdit.setText(DateUtils.formatDateTime(picker.activity.endDate));
  }
}
