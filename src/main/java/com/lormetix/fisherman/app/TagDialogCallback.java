/*
 * Asks the owner's main activity to show the fragment named under "tag". The dialog is dismissed
 * whether or not a tag was supplied.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogListener;

class TagDialogCallback implements DialogListener {

    final NavigationItemListener owner;

    TagDialogCallback(NavigationItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle bundle) {

        String tag = bundle.getString("tag");
        if (tag != null) {
            owner.mainActivity.showFragmentByName(tag);
        }
        dialog.dismiss();
    }
}
