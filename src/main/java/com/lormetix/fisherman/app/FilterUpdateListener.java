/*
 * Confirmation callback for editing one filter field. It copies "condition", "value1" and "value2"
 * from the result bundle into the field's minLength, value and hint. It then refreshes the filter
 * dialog's list adapter so the change shows.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class FilterUpdateListener implements DialogCallback {
    final FilterFieldClickListener owner;
    final FilterField field;

    FilterUpdateListener(FilterFieldClickListener owner, FilterField field) {
        this.owner = owner;
        this.field = field;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle args) {
        this.field.setMinLength(args.getInt("condition"));
        this.field.setValue(args.getString("value1"));
        this.field.setHint(args.getString("value2"));
        this.owner.adapter.dialog.adapter.notifyDataSetChanged();
    }
}
