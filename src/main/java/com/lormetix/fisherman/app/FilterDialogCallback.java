/*
 * Receives the confirmed values from a filter dialog. It copies the "value" text and the
 * "condition" number into the bound FilterField, the number through setMinLength. It then
 * refreshes the adapter reached through the owner so the list shows the change.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class FilterDialogCallback implements DialogCallback {

    final FilterFieldClickListener owner;

    final FilterField filterField;

    FilterDialogCallback(FilterFieldClickListener owner, FilterField field) {
        this.owner = owner;
        this.filterField = field;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle bundle) {

        String word = bundle.getString("value");
        int cond = bundle.getInt("condition");

        filterField.setMinLength(cond);
        filterField.setValue(word);

        owner.adapter.dialog.adapter.notifyDataSetChanged();
    }
}
