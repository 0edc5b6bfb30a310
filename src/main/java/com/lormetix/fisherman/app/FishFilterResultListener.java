/*
 * Receives the fish picker's result and copies it into the tapped TextView and the owner's
 * FilterField: the field value gets the joined fish text, and the hint gets the "selected" string.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetix.common.DialogCallback;

class FishFilterResultListener implements DialogCallback
{
    final FishFilterClickListener owner;
    final View view;

    FishFilterResultListener(FishFilterClickListener owner, View view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle arguments)
    {
        FishItem[] parcels = (FishItem[]) arguments.getParcelableArray("fish");
        StringBuilder sb = new StringBuilder();
        // Each item is prefixed with a comma, so two fish give ",A,B" and the leading comma is
        // dropped below; with no fish the string stays empty and is not cut.
        for (FishItem fi : parcels)
        {
            sb.append(",");
            sb.append(fi.toString());
        }

        String selected = sb.toString();
        if (!selected.isEmpty())
            selected = selected.substring(1);

        ((TextView) view).setText(selected);
        owner.field.setValue(selected);
        owner.field.setHint(arguments.getString("selected"));
    }
}
