/*
 * Click handler that opens a 24-hour time picker preset to the activity's current hour and minute,
 * with cancel, OK and clear buttons; a set time goes to TrophyTimeSetListener and a clear to
 * TrophyTimePickerClearListener.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class TrophyTimePickerClickListener implements View.OnClickListener {
    final EditTrophyActivity owner;

    TrophyTimePickerClickListener(EditTrophyActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        com.wdullaer.materialdatetimepicker.time.TimePickerDialog tpd = com.wdullaer.materialdatetimepicker.time.TimePickerDialog.newInstance(new TrophyTimeSetListener(this), owner.hour, owner.minute, true);
        tpd.setCancelText(android.R.string.cancel);
        tpd.setOkText(android.R.string.ok);
        tpd.setClearButton(R.string.clear, true);
        tpd.setOnClearListener(new TrophyTimePickerClearListener(this));
        // Theme index 0 switches the picker to its dark theme; any other index keeps the picker's
        // default.
        if (AppSettings.getInstance().themeIndex == 0) {
            tpd.setThemeDark(true);
        }
        tpd.show(owner.getFragmentManager(), "get_time_view");
    }
}
