/*
 * Confirms a filter dialog. When the owning FilterCatalogDialog has a callback, the click handler
 * writes value1, value2 and condition into the shared args bundle and passes that bundle to the
 * callback's onConfirm. Nothing is written or sent when no callback is set.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.TextView;

class FilterDialogClickListener implements DialogInterface.OnClickListener
{
    final FilterCatalogDialog owner;
    final TextView textView;
    final Spinner conditionSpinner;
    final Bundle args;
    final FilterField field;

    FilterDialogClickListener(FilterCatalogDialog owner, TextView textView, Spinner conditionSpinner, Bundle args, FilterField field)
    {
        this.owner = owner;
        this.textView = textView;
        this.conditionSpinner = conditionSpinner;
        this.args = args;
        this.field = field;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (owner.callback != null)
        {
            String value1 = textView.getText().toString();
            int condition = conditionSpinner.getSelectedItemPosition();

            // Condition 0, or empty text with a condition below 3, clears the filter. For example,
            // empty text with condition 2 stores condition 0, while empty text with condition 3
            // keeps 3.
            if (condition == 0 || (value1.isEmpty() && condition < 3))
            {
                args.putString("value1", "");
                args.putString("value2", "");
                args.putInt("condition", 0);
            }
            else
            {
                args.putString("value1", field.getValue());
                args.putString("value2", field.getHint());
                args.putInt("condition", condition);
            }

            owner.callback.onConfirm(dialog, args);
        }
    }
}
