/*
 * Calls returnToMain on the settings activity after a restore reports back, whether success is
 * true or false.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.ResultListener;

// Settings restore
class SettingsRefreshListener implements ResultListener {

    final SettingsRestoreListener outer;

    SettingsRefreshListener(SettingsRestoreListener outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean success) {
        outer.activity.returnToMain();
    }
}
