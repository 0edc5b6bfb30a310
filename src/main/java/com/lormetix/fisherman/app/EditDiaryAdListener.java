/*
 * Shows or hides the activity's ad banner as ad loading succeeds or fails; the banner becomes
 * visible only when both the app settings and the ad configuration are enabled.
 */
package com.lormetix.fisherman.app;

import android.view.View;

//обработчик событий баннера с рекламой
class EditDiaryAdListener extends com.google.android.gms.ads.AdListener {

    //владелец класса
    final EditDiaryActivity activity;

    //конструктор
    EditDiaryAdListener(EditDiaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        // A failed load always hides the banner, whatever the enabled flags say.
        activity.adView.setVisibility(View.GONE);
        super.onAdFailedToLoad(i);
    }

    @Override
    public void onAdLoaded() {
        if (activity.settings.enabled && activity.adConfig.enabled) {
            activity.adView.setVisibility(View.VISIBLE);
        }
        super.onAdLoaded();
    }
}
