/*
 * Hides the location screen's ad view when an ad fails to load and may show it once one loads.
 */
package com.lormetix.fisherman.app;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class MapAdListener extends AdListener {
    MapAdListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Hide ad view
        activity.adView.setVisibility(View.GONE);
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded() {
        // Show ad view
        if (activity.settings.onlyWifi && activity.adConfig.enabled) {
            activity.adView.setVisibility(View.VISIBLE);
        }
        super.onAdLoaded();
    }

    final LocationActivity activity;
}
