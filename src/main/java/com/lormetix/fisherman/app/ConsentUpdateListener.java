/*
 * Callback for AdConsentManager.requestConsent. An UNKNOWN consent status makes the manager show
 * the consent dialog, while any other status, and any update failure, does nothing.
 */
package com.lormetix.fisherman.app;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

class ConsentUpdateListener implements ConsentInfoUpdateListener {
    final AdConsentManager manager;

    ConsentUpdateListener(AdConsentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        if (consentStatus == ConsentStatus.UNKNOWN) {
            this.manager.showConsentQuery();
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String s) {
    }
}
