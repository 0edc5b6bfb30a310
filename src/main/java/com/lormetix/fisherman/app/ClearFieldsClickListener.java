/*
 * When the confirm dialog is accepted, the owner's filter field loses its value and hint, and the
 * clicked view, which must be a TextView or the cast fails, is emptied.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetix.common.DateTimeCallback;

class ClearFieldsClickListener implements DateTimeCallback {
    final PlacePickerClickListener owner;
    final View view;

    ClearFieldsClickListener(PlacePickerClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle args) {
        owner.filterField.setValue("");
        owner.filterField.setHint("");
        ((TextView) view).setText("");
    }
}
