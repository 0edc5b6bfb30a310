package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DateTimeCallback;
import com.lormetix.common.DateUtils;

/**
 * Time picker callback that resets the trophy catch time to 00:00.<br/><br/>
 * <p/>
 * Сброс времени поимки трофея на 00:00.
 */
class TrophyTimeClearListener implements DateTimeCallback {

  final EditTrophyClickListener owner;

  TrophyTimeClearListener(EditTrophyClickListener owner) {
    this.owner = owner;
  }

  @Override
  public void onConfirm(DialogInterface view, Bundle bundle) {
    // The picked time is discarded. Hour and minute are forced to zero before the calendar is
    // rebuilt, so the shown date always reads 00:00.
    owner.activity.hour = 0;
    owner.activity.minute = 0;
    // Seconds are set to 0 here. Calendar.set leaves milliseconds as they were.
    owner.activity.calendar.set(owner.activity.year, owner.activity.month, owner.activity.day, owner.activity.hour, owner.activity.minute, 0);
    owner.activity.date = owner.activity.calendar.getTime();
    owner.activity.beginEdit.setText(DateUtils.formatDateTime(owner.activity.date));
  }
}
