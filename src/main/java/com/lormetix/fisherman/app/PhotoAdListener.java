/*
 * Banner listener for the photo screen: a failed load hides the ad view, and a successful one
 * shows it only when both the settings flag and the config flag are enabled.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class PhotoAdListener extends com.google.android.gms.ads.AdListener {
    final PhotoActivity owner;

    PhotoAdListener(PhotoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        owner.adView.setVisibility(View.GONE);
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdLoaded() {
        if (owner.prefs.enabled && owner.config.enabled) {
            owner.adView.setVisibility(View.VISIBLE);
        }
        super.onAdLoaded();
    }
}
