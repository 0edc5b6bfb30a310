package com.google.android.gms.ads;

/**
 * Stand-in for Play services' ad listener (not served by any registry): the callbacks that the
 * app's ad listeners override.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
