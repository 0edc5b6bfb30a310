package com.google.ads.consent;

/**
 * Stand-in for the ads consent library's status (not served by any registry).
 */
public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
