/*
 * Dialog callback that, on confirmation, empties a filter field held by the owning listener and
 * the TextView that shows it, ignoring any data the dialog returns.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetix.common.DateTimeCallback;

//----------------------------------------------------------------------------------------------------------------------
/*package*/ class ClearCallback implements DateTimeCallback {
    final FishFilterClickListener owner;
    final View view;

    ClearCallback(FishFilterClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle data) {
        // Value and hint are both cleared, so the field no longer filters and carries no leftover
        // hint into the next picker; the view is cast on the assumption that it is a TextView.
        owner.field.setValue("");
        owner.field.setHint("");
        ((TextView)view).setText("");
    }
};
//----------------------------------------------------------------------------------------------------------------------
