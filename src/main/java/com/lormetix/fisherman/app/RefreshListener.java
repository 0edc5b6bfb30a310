/*
 * Dialog callback for the diary fragment that, when the result bundle's "refresh" flag is true,
 * runs activateItem again for the id already held in activatedId.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class RefreshListener implements DialogCallback {
    final DiaryFragment owner;

    RefreshListener(DiaryFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle result) {
        // A bundle without the key reads as false, so nothing is re-activated.
        if (result.getBoolean("refresh")) {
            owner.activateItem(owner.activatedId);
        }
    }
}
