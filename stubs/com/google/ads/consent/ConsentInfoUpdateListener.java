package com.google.ads.consent;

/**
 * Stand-in for the ads consent library's update listener (not served by any registry).
 */
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
