/*
 * On confirmation of the tackle edit dialog, takes the TackleItem from the "tackle" argument and
 * starts a TackleSaveTask with it.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

/** Реагируем на редактирование рыболовной снасти. */
class TackleEditListener implements DialogCallback {

    final TackleListFragment fragment;

    TackleEditListener(TackleListFragment tackleListFragment) {
        fragment = tackleListFragment;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle args) {
        // Запоминаем данные в базе данных
        TackleItem tackleItem = args.getParcelable("tackle");
        // A missing "tackle" entry gives a null item.
        new TackleSaveTask(this).execute(tackleItem);
    }
}
