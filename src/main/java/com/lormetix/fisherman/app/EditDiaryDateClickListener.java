/*
 * Opens a date picker for the diary entry's end date when the bound view is clicked. The dialog
 * starts at the activity's endYear, endMonth and endDay. A picked date goes to
 * EditDiaryDateListener, and the clear button goes to EditDiaryDateResetListener, which sets the
 * end date to today.
 */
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
        // The month uses java.util.Calendar numbering, where 0 is January, because the listeners
        // pass it straight to Calendar.set.
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog dialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                new EditDiaryDateListener(this),
                activity.endYear,
                activity.endMonth,
                activity.endDay);
        dialog.setCancelText(android.R.string.cancel);
        dialog.setOkText(android.R.string.ok);
        dialog.setClearButton(R.string.clear, true);
        dialog.setOnClearListener(new EditDiaryDateResetListener(this));
        // Only theme index 0 calls setThemeDark(true).
        if (AppSettings.getInstance().themeIndex == 0) {
            dialog.setThemeDark(true);
        }
        dialog.show(activity.getFragmentManager(), "get_date_view");
    }
}
