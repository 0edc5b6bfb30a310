/*
 * Hides the edit screen's ad view after a load failure. After a successful load it shows the view
 * only while both the app setting and the ad config still enable ads.
 */
package com.lormetix.fisherman.app;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class EditCatchAdListener extends AdListener {

    final EditCatchActivity activity;

    EditCatchAdListener(EditCatchActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode)
    {
        activity.adView.setVisibility(View.GONE);
        super.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdLoaded()
    {

        if (activity.settings.enabled && activity.adConfig.enabled) {
            activity.adView.setVisibility(View.VISIBLE);
        }

        super.onAdLoaded();
    }
}
