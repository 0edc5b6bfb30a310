package com.lormetix.fisherman.app;

import android.content.DialogInterface;

class FilterSaveClickListener implements DialogInterface.OnClickListener {
    final FilterDialog dialog;
    final BaseTable editor;

    FilterSaveClickListener(FilterDialog dialog, BaseTable editor) {
        this.dialog = dialog;
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // updateActive must run first, because the same formatter is saved and then passed to the
        // callback.
        dialog.formatter.updateActive();
        this.editor.copyDbHelper(dialog.formatter);
        if (dialog.callback != null) {
            dialog.callback.apply(dialog.formatter);
        }
        dialog.getDialog().dismiss();
    }
}
