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
        // Removes the record by its own id; the callback still receives the formatter so the
        // caller can refresh.
        this.filter.delete(this.filter.getId());
        if (dialog.callback != null) {
            dialog.callback.apply(dialog.formatter);
        }
        dialog.getDialog().dismiss();
    }
}
