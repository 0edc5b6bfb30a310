package com.lormetix.fisherman.app;

import android.content.DialogInterface;

class FilterSaveClickListener implements DialogInterface.OnClickListener {
    final FilterDialog dialog;
    final BaseTable table;

    FilterSaveClickListener(FilterDialog dialog, BaseTable table) {
        this.dialog = dialog;
        this.table = table;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // updateActive must run first, because the same filter is saved and then passed to the
        // callback.
        dialog.filter.updateActive();
        this.table.copyFilter(dialog.filter);
        if (dialog.callback != null) {
            dialog.callback.apply(dialog.filter);
        }
        dialog.getDialog().dismiss();
    }
}
