package com.lormetix.fisherman.app;

import android.content.DialogInterface;

class FilterDeleteClickListener implements DialogInterface.OnClickListener {
    final FilterDialog dialog;
    final BaseTable table;

    FilterDeleteClickListener(FilterDialog dialog, BaseTable table) {
        this.dialog = dialog;
        this.table = table;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The table's filter becomes a fresh one with no conditions; the callback still receives
        // the filter so the caller can refresh.
        this.table.copyFilter(this.table.createFilter());
        if (dialog.callback != null) {
            dialog.callback.apply(dialog.filter);
        }
        dialog.getDialog().dismiss();
    }
}
