/*
 * Clear-button callback for a date picker that empties the text view it was built with.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetix.common.DateTimeCallback;

class ClearTextDialogCallback implements DateTimeCallback {
    ClearTextDialogCallback(FilterDatePickerListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    /**
     * The stored view must be a TextView or the cast fails; the owner field is not read here.
     */
    @Override
    public void onConfirm(DialogInterface arg1, Bundle arg2) {
        ((TextView)view).setText("");
    }

    final FilterDatePickerListener owner;
    final View view;
}
