package com.lormetix.fisherman.app;

import android.view.View;

// End date selection
class EditDiaryDateClickListener implements View.OnClickListener {

    final EditDiaryActivity activity;

    EditDiaryDateClickListener(EditDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The picker opens on the stored end date. EditDiaryDateListener receives the picked date.
        com.wdullaer.materialdatetimepicker.date.e dialog = com.wdullaer.materialdatetimepicker.date.e.b(
                new EditDiaryDateListener(this),
                activity.endYear,
                activity.endMonth,
                activity.endDay);
        dialog.b(android.R.string.cancel);
        dialog.c(android.R.string.ok);
        // The clear button is wired to EditDiaryDateResetListener, which sets today's date instead
        // of emptying the field.
        dialog.a(R.string.clear, true);
        dialog.a(new EditDiaryDateResetListener(this));
        // Only theme index 0 calls a(true).
        if (AppSettings.getInstance().themeIndex == 0) {
            dialog.a(true);
        }
        dialog.show(activity.getFragmentManager(), "get_date_view");
    }
}
