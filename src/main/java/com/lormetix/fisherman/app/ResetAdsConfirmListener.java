/*
 * Confirmation callback for the reset ads setting. On confirm, it builds an AdConsentManager for
 * the stored context and clears the saved ad consent through resetConsent.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class ResetAdsConfirmListener implements DialogCallback {
    final ResetAdsPreferenceClickListener owner;
    final Context context;

    ResetAdsConfirmListener(ResetAdsPreferenceClickListener owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onConfirm(DialogInterface dialog, Bundle data) {
        AdConsentManager manager = new AdConsentManager(this.context);
        manager.resetConsent();
    }
}
