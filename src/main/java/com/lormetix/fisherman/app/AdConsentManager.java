/*
 * Wraps the ads consent SDK for one Context. requestConsent asks the SDK for the current consent
 * status and registers a ConsentUpdateListener, which calls back into showConsentQuery when the
 * status is unknown. resetConsent clears the stored consent.
 */
package com.lormetix.fisherman.app;

import android.content.Context;

import com.google.ads.consent.ConsentInformation;

public class AdConsentManager {
    private final Context context;

    public AdConsentManager(Context context) {
        this.context = context;
    }

    final void showConsentQuery() {
        try {
            // The cast fails unless the context is a MainActivity; that failure and any error from
            // show are swallowed, so no dialog appears.
            MainActivity activity = (MainActivity)context;
            ConsentDialogFragment fragment = new ConsentDialogFragment();
            fragment.show(activity.getSupportFragmentManager(), "consent_query_view");
        } catch (Exception ex) {
            // ignore
        }
    }

    public void resetConsent() {
        ConsentInformation information = ConsentInformation.getInstance(context);
        information.reset();
    }

    public void requestConsent() {
        ConsentInformation information = ConsentInformation.getInstance(context);
        String[] identifiers = {"pub-0000000000000000"};
        ConsentUpdateListener listener = new ConsentUpdateListener(this);
        information.requestConsentInfoUpdate(identifiers, listener);
    }
}
