/*
 * Result listener for a restore that restarts the main activity through the owning fragment,
 * whether or not the restore succeeded.
 */
package com.lormetix.fisherman.app;

import com.lormetix.common.ResultListener;

class RestoreFinishedCallback implements ResultListener {
    final RestoreConfirmListener owner;

    RestoreFinishedCallback(RestoreConfirmListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success) {
        this.owner.fragment.restartMainActivity();
    }
}
