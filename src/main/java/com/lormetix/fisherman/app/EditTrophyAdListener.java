/*
 * Shows or hides the EditTrophyActivity banner as the ad loads. A failed load hides it. A loaded
 * ad becomes visible only when both the settings switch and the remote AdConfig flag are on, and
 * otherwise its visibility is left unchanged.
 */
package com.lormetix.fisherman.app;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class EditTrophyAdListener extends AdListener {
    final EditTrophyActivity activity;

    EditTrophyAdListener(EditTrophyActivity main) {
        super();
        activity = main;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        activity.adView.setVisibility(View.GONE);
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded() {
        if (activity.settings.enabled && activity.adConfig.enabled) {
            activity.adView.setVisibility(View.VISIBLE);
        }
        super.onAdLoaded();
    }
}
