/*
 * Dialog confirm callback that finishes the photo activity, ignoring the dialog and the bundle it
 * receives.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class PhotoFinishListener implements DialogCallback {
    final PhotoActivity owner;

    PhotoFinishListener(PhotoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle bundle) {
        owner.finish();
    }
}
