/*
 * Dialog confirm callback that reads the BaitItem stored under "bait" in the dialog arguments and
 * hands it to a new BaitSaveTask, which saves it in the background.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

class BaitSaveResultListener implements com.lormetix.common.DialogCallback {

    final BaitListFragment owner;

    BaitSaveResultListener(BaitListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle arguments) {
        BaitItem bait = arguments.getParcelable("bait");
        new BaitSaveTask(this).execute(bait);
    }
}
