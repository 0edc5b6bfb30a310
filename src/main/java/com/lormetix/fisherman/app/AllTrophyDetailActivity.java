/*
 * Hosts AllTrophyDetailFragment for a trophy passed as a parcelable intent extra, and manages a
 * banner ad beside it. The ad is shown only when settings.enabled, the device is online and
 * AdConfig.enabled all hold. When settings.enabled is true, a ConnectivityReceiver is registered
 * in onResume and unregistered in onPause. The ad view is paused, resumed and destroyed along with
 * the activity.
 */
package com.lormetix.fisherman.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lormetix.common.AdConfig;
import com.lormetix.common.FileUtils;
import com.lormetix.common.NetworkUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AllTrophyDetailActivity extends AppCompatActivity
{
    /**
     * Created only when preferences.enabled is true and null otherwise, which the null checks in
     * onPause and onResume rely on.
     */
    private BroadcastReceiver networkReceiver;
    private IntentFilter networkFilter;
    AppSettings preferences;
    PublisherAdView adView;
    AdConfig adConfig;

    private void initAdView()
    {
            adView = findViewById(R.id.adView);
            boolean isOnline = NetworkUtils.isOnline(this);

            adView.setVisibility(preferences.enabled && isOnline && adConfig.enabled ? View.VISIBLE : View.GONE);
            adView.setAdListener(new AllTrophyAdListener(this));
    }

    /**
     * Finds the ad view lazily on first use. It does nothing when ads are disabled or the device
     * is offline, so an earlier visibility is left as it was.
     */
    final void refreshAd()
    {
        if (preferences.enabled && NetworkUtils.isOnline(this)) {
            if (adView == null)
                initAdView();

            if (adConfig.enabled) {
                FileUtils.logDebug("showAd: adMob");
                adView.setVisibility(View.VISIBLE);
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                adView.loadAd(adRequest);
            } else {
                adView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Settings, language and theme are set before super.onCreate so that the theme applies to
        // the window and to any restored fragments.
        preferences = AppSettings.getInstance();
        preferences.refreshLanguage(this);
        preferences.applyTheme(this);
        adConfig = AdConfig.getInstance();

        if (preferences.enabled) {
            networkFilter = new IntentFilter();
            // This broadcast action reports changes in network connectivity.
            networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkReceiver = new ConnectivityReceiver(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trophyitem_detail);
        AppSettings.setupToolbar(this, getResources().getString(R.string.title_trophyitem_detail), "", false);

        // Only on first creation: after recreation the fragment manager restores the existing
        // fragment, and adding another one would duplicate it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putParcelable("trophy",
                    getIntent().getParcelableExtra("trophy"));
            AllTrophyDetailFragment fragment = new AllTrophyDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.trophyitem_detail_container, fragment)
                    .commit();
        }

    }

    @Override
    public void onDestroy()
    {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public  boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        if (networkReceiver != null) {
            // The receiver is registered only in onResume, so unregistering it here keeps the two
            // calls balanced.
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (networkReceiver != null) {
            this.registerReceiver(networkReceiver, networkFilter);
        }
        if (adView != null) {
            adView.resume();
        }
    }

}
