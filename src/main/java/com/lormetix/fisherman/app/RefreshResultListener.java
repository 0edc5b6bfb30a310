/*
 * A dialog callback that re-applies the trophy list's current activated id when the result asks
 * for a refresh.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class RefreshResultListener implements DialogCallback {
    //владелец класса
    final TrophyListFragment owner;

    //конструктор
    RefreshResultListener(TrophyListFragment parent) {
        owner = parent;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle args) {
        // Bundle.getBoolean returns false for a missing key, so nothing is refreshed without the
        // flag.
        if (args.getBoolean("refresh")) owner.setActivatedId(owner.activatedId);
    }
}
