package com.lormetix.fisherman.app;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Handles loading of the photos screen banner
 */
class PhotosAdListener extends AdListener {

    final PhotosActivity activity;

    PhotosAdListener(PhotosActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed load hides the banner whatever the settings are.
     */
    @Override
    public void onAdFailedToLoad(int i) {
        // Error > hide advertisement
        activity.adView.setVisibility(View.GONE);

        super.onAdFailedToLoad(i);
    }

    /**
     * After a load, the banner is shown only when ads are enabled and AdMob is on; otherwise its
     * visibility stays as it was.
     */
    @Override
    public void onAdLoaded() {
        if (activity.prefs.enabled && activity.config.enabled) {
            // If advertisements are switched on and AdMob is enabled, show them
            activity.adView.setVisibility(View.VISIBLE);
        }

        super.onAdLoaded();
    }

}
