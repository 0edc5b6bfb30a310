package com.lormetix.fisherman.app;

import android.os.Bundle;
import android.view.View;

import com.lormetix.common.TimePickerFragment;

/**
 * Click listener that opens the time picker for the trophy catch time.<br/><br/>
 * <p/>
 * Открывает выбор времени поимки трофея.
 */
class EditTrophyClickListener implements View.OnClickListener {

  /**
   * Активити редактирования трофея.
   */
  final EditTrophyActivity activity;

  EditTrophyClickListener(EditTrophyActivity activity) {
    this.activity = activity;
  }

  /**
   * Показывает диалог для выбора времени поимки.
   */
  @Override
  public void onClick(View v) {
    Bundle args = new Bundle();
    // The picker opens at the activity's current hour and minute.
    args.putInt("hour", activity.hour);
    args.putInt("minute", activity.minute);
    TimePickerFragment fragment = new TimePickerFragment();
    fragment.setArguments(args);
    fragment.callback = new TrophyTimeConfirmListener(this);
    // Both callbacks receive this listener, which gives them the activity. The result callback
    // zeroes the time.
    fragment.clearCallback = new TrophyTimeClearListener(this);
    fragment.show(activity.getSupportFragmentManager(), "get_time_view");
  }
}
