/*
 * Dialog result handler that clears the photo activity's resultSet flag and then finishes the
 * activity.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogResultListener;

class CancelFinishListener implements DialogResultListener {
    final PhotoActivity owner;

    CancelFinishListener (PhotoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogResult(DialogInterface dialog, Bundle bundle) {
        // The flag is cleared before finish() so it already reads false while the activity closes.
        owner.resultSet = false;
        owner.finish();
    }
}
