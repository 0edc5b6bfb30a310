package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ads consent library (not served by any registry). There is no consent server
 * here: the status is the one the app sets, kept in the app's own preferences file, and an
 * update request answers it on the main thread. The request counts as coming from inside the
 * EEA, so the app's consent dialog is reachable. Its one ad technology provider is the banner
 * stand-in, which has no privacy policy page.
 */
public class ConsentInformation {

    private static final String PREFERENCES = "consent_stand_in";
    private static final String KEY_STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        final ConsentStatus status = getConsentStatus();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(status);
            }
        });
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(KEY_STATUS, status.name()).apply();
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void reset() {
        preferences.edit().clear().apply();
    }

    public List<AdProvider> getAdProviders() {
        List<AdProvider> providers = new ArrayList<>();
        providers.add(new AdProvider("1", "Ad Manager banner stand-in", ""));
        return providers;
    }
}
