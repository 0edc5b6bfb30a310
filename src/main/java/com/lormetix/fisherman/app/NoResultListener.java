/*
 * Dialog callback for LocationChecker that ignores the confirmation; it accepts the bundle and
 * does nothing.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class NoResultListener implements DialogCallback
{
    final LocationChecker owner;

    NoResultListener(LocationChecker owner)
    {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle arguments)
    {
    }
}
