/*
 * Handles MainActivity's consent status update. It stores the status in appState, along with
 * whether the user's location is in the EEA or unknown. Only for such users, when the status is
 * UNKNOWN and appState.enabled is set, does it call AdConsentManager.requestConsent, which may
 * show the consent dialog. Update failures are ignored.
 */
package com.lormetix.fisherman.app;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

class MainConsentListener implements ConsentInfoUpdateListener {
    final MainActivity activity;

    MainConsentListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        this.activity.appState.adConsent = consentStatus;
        this.activity.appState.consentAsked = ConsentInformation.getInstance(this.activity).isRequestLocationInEeaOrUnknown();
        if (this.activity.appState.consentAsked) {
            if ((this.activity.appState.adConsent == ConsentStatus.UNKNOWN) && this.activity.appState.enabled) {
                AdConsentManager manager = new AdConsentManager(this.activity);
                manager.requestConsent();
            }
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String s) {
    }
}
