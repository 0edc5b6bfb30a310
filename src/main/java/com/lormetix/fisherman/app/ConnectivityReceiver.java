/*
 * Stores one activity's ad-refresh method as a Runnable and runs it on every broadcast it
 * receives, without reading the intent. Each package-private constructor binds a method reference
 * to its activity type. The receiver therefore keeps that activity reachable for as long as the
 * receiver itself is held.
 */
package com.lormetix.fisherman.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for connectivity changes while an activity with a banner is shown: each change runs
 * that activity's ad refresh, which shows or hides the banner for the new network state.
 */
class ConnectivityReceiver extends BroadcastReceiver {

    private final Runnable adRefresh;

    /**
     * Only this private constructor stores the Runnable. Supporting another activity type means
     * adding an overload that passes that activity's refresh method here.
     */
    private ConnectivityReceiver(Runnable adRefresh) {
        this.adRefresh = adRefresh;
    }

    ConnectivityReceiver(MainActivity activity) {
        this(activity::ShowAd);
    }

    ConnectivityReceiver(CatchListActivity activity) {
        this(activity::refreshAd);
    }

    ConnectivityReceiver(LocationActivity activity) {
        this(activity::showAd);
    }

    ConnectivityReceiver(AllTrophyDetailActivity activity) {
        this(activity::refreshAd);
    }

    ConnectivityReceiver(TrophyDetailActivity activity) {
        this(activity::refreshAd);
    }

    ConnectivityReceiver(DiaryDetailActivity activity) {
        this(activity::showAd);
    }

    ConnectivityReceiver(EditCatchActivity activity) {
        this(activity::showAd);
    }

    ConnectivityReceiver(EditDiaryActivity activity) {
        this(activity::showAd);
    }

    ConnectivityReceiver(EditTrophyActivity activity) {
        this(activity::showAd);
    }

    ConnectivityReceiver(PhotoActivity activity) {
        this(activity::updateAd);
    }

    ConnectivityReceiver(PhotosActivity activity) {
        this(activity::updateAd);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adRefresh.run();
    }
}
