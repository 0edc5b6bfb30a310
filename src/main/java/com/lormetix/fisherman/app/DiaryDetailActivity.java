/*
 * Hosts the diary detail fragment for the entry id passed in the launching intent, under a toolbar
 * and an optional banner ad. onCreate loads settings, language and theme, prepares a connectivity
 * receiver when settings.enabled is on, and adds the fragment on first creation. The receiver is
 * registered in onResume and unregistered in onPause. The ad view is created by showAd and then
 * follows the same pause, resume and destroy calls.
 */
package com.lormetix.fisherman.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lormetix.common.AdConfig;
import com.lormetix.common.FileUtils;
import com.lormetix.common.NetworkUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Diary detail screen.
 */
public class DiaryDetailActivity extends AppCompatActivity {

    AppSettings settings;
    AdConfig adConfig;

    private BroadcastReceiver receiver;
    private IntentFilter intentFilter;
    PublisherAdView adView;

    /**
     * Shows the banner only when settings.enabled, the online check and adConfig.enabled all hold,
     * and attaches a listener for load results.
     */
    private void initAdView() {
        adView = findViewById(R.id.adView);
        boolean isOnline = NetworkUtils.isOnline(this);
        adView.setVisibility(settings.enabled && isOnline && adConfig.enabled ? View.VISIBLE : View.GONE);
        adView.setAdListener(new DiaryAdListener(this));
    }

    /**
     * Does nothing while settings.enabled is off or the device is offline; otherwise creates the
     * ad view on first use, then requests a new ad or hides the banner depending on
     * adConfig.enabled.
     */
    final void showAd() {
        if (settings.enabled && NetworkUtils.isOnline(this)) {
            if (adView == null) {
                // if doesn't exists > create it
                initAdView();
            }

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
    protected void onCreate(Bundle savedInstanceState) {
        // Language and theme are applied before super.onCreate and setContentView so the layout is
        // inflated with them.
        settings = AppSettings.getInstance();
        settings.refreshLanguage(this);
        settings.applyTheme(this);
        adConfig = AdConfig.getInstance();

        // The receiver exists only when settings.enabled is on; onResume and onPause test it for
        // null, so nothing is registered otherwise.
        if (settings.enabled) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            receiver = new ConnectivityReceiver(this);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diaryitem_detail);

        final String title = getResources().getString(R.string.title_trophyitem_detail);
        AppSettings.setupToolbar(this, title, "", false);

        // add the detail fragment only on first creation
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // A missing extra becomes -1, which reaches the fragment as its item id.
            arguments.putLong("item_id",
                    getIntent().getLongExtra("item_id", -1));
            // On recreation the fragment manager restores the earlier fragment, so adding one here
            // again would give a second copy.
            DiaryDetailFragment fragment = new DiaryDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.diaryitem_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.diary_detail_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button just closes this screen and consumes the click.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (receiver != null) {
            registerReceiver(receiver, intentFilter);
        }

        if (adView != null) {
            adView.resume();
        }
    }

}
