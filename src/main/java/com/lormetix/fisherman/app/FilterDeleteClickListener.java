package com.lormetix.fisherman.app;

import android.content.DialogInterface;

class FilterDeleteClickListener implements DialogInterface.OnClickListener {
    final FilterDialog dialog;
    final BaseTable filter;

    FilterDeleteClickListener(FilterDialog dialog, BaseTable filter) {
        this.dialog = dialog;
        this.filter = filter;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The table's filter becomes a fresh one with no conditions; the callback still receives
        // the formatter so the caller can refresh.
        this.filter.copyDbHelper(this.filter.createDbHelper());
        if (dialog.callback != null) {
            dialog.callback.apply(dialog.formatter);
        }
        dialog.getDialog().dismiss();
    }
}
