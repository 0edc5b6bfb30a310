/*
 * Positive-button handler for MessageDialogFragment: it forwards the click to the fragment's
 * callback, if one is set, with no data, then dismisses the dialog.
 */
package com.lormetix.common;

import android.content.DialogInterface;

class AlertClickListener implements DialogInterface.OnClickListener
{
    final MessageDialogFragment owner;

    AlertClickListener(MessageDialogFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if(owner.callback!=null)
            owner.callback.onConfirm(dialog, null);
        dialog.dismiss();
    }

}
