/*
 * Receives the places chosen in the picker, joins them into a comma-separated string, and writes
 * that string to the tapped TextView and to the filter field's value. The dialog's selected string
 * is stored as the field's hint.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetix.common.DialogCallback;

//----------------------------------------------------------------------------------------------------------------------
/*package*/ class PlacesSelectedCallback implements DialogCallback {
    final PlacePickerClickListener owner;
    final View view;

    PlacesSelectedCallback(PlacePickerClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle data) {
        PlaceItem[] placeItems = (PlaceItem[]) data.getParcelableArray("place");
        StringBuilder list = new StringBuilder();
        // Example: items whose strings are A and B build ",A,B", and dropping the first character
        // gives "A,B"; no items leave an empty string.
        for (PlaceItem item: placeItems) {
            list.append(",");
            list.append(item.toString());
        }
        String filter = list.toString();
        if (!filter.isEmpty())
            filter = filter.substring(1);
        ((TextView)view).setText(filter);
        owner.filterField.setValue(filter);
        owner.filterField.setHint(data.getString("selected"));
    }
};
