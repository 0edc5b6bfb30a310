/*
 * Dialog button handler that closes the given activity on any click; the RateAppDialog reference
 * is kept but not read here.
 */
package com.lormetix.fisherman.app;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener
{
    final RateAppDialog owner;
    final Activity activity;

    FinishOnClickListener(RateAppDialog owner, Activity activity)
    {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}
