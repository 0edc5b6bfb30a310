/*
 * Hosts the catch list screen. It applies the language and theme settings before the layout is
 * inflated, sets the toolbar title, and manages an ad banner that is shown only when the app
 * setting, the network and the ad configuration all allow it. When the setting is on, a
 * connectivity receiver is registered in onResume and unregistered in onPause, so it listens only
 * while the screen is in the foreground. finish always returns RESULT_OK together with the diary
 * id the screen was started with.
 */
package com.lormetix.fisherman.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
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
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class CatchListActivity extends AppCompatActivity {
  PublisherAdView adView;
  AppSettings prefs;
  AdConfig config;
  private BroadcastReceiver connectivityReceiver;
  private IntentFilter connectivityFilter;

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's home arrow goes through finish, so the caller still gets the diary id back.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void finish() {
    // A missing diary extra becomes 0. The incoming extras, or a new bundle when there are none,
    // are sent back with the diary set, so the caller receives every extra it sent.
    Bundle extras = getIntent().getExtras();
    long diaryId = extras != null ? extras.getLong("diary") : 0;
    Intent intent = new Intent();
    if (extras == null) {
      extras = new Bundle();
    }
    extras.putLong("diary", diaryId);
    intent.putExtras(extras);
    setResult(Activity.RESULT_OK, intent);
    super.finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Language and theme are applied before super.onCreate and setContentView so that the inflated
    // views use them.
    prefs = AppSettings.getInstance();
    prefs.refreshLanguage(this);
    prefs.applyTheme(this);
    config = AdConfig.getInstance();

    if (prefs.enabled) {
      connectivityFilter = new IntentFilter();
      connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
      connectivityReceiver = new ConnectivityReceiver(this);
    }

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_catchitem_list);
    AppSettings.setupToolbar(this, getResources().getString(R.string.menu_catch), "", false);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.catch_main_menu, menu);
    return true;
  }

  /**
   * The banner is visible only when the ad setting, network availability and the ad config are all
   * true; otherwise it is GONE.
   */
  private void initAdView() {
    adView = findViewById(R.id.adView);
    boolean netAvailable = NetworkUtils.isOnline(this);
    adView.setVisibility(prefs.enabled && netAvailable && config.enabled ? View.VISIBLE : View.GONE);

    adView.setAdListener(new CatchListAdListener(this));
  }

  /**
   * Loads a new ad only when ads are enabled and the device is online, creating the view on first
   * use. If the ad config is off, the banner is hidden instead. When ads are disabled or the
   * device is offline, nothing changes.
   */
  final void refreshAd() {
    if (prefs.enabled && NetworkUtils.isOnline(this)) {
      if (adView == null) {
        initAdView();
      }
      if (config.enabled) {
        FileUtils.logDebug("showAd: adMob");
        adView.setVisibility(View.VISIBLE);
        com.google.android.gms.ads.doubleclick.PublisherAdRequest adRequest = new com.google.android.gms.ads.doubleclick.PublisherAdRequest
          .Builder()
          .build();
        adView.loadAd(adRequest);
      } else {
        adView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (adView != null) {
      adView.pause();
    }
    // The receiver is null when ads are disabled, so registration in onResume and unregistration
    // here are skipped together.
    if (connectivityReceiver != null) {
      unregisterReceiver(connectivityReceiver);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (connectivityReceiver != null) {
      registerReceiver(connectivityReceiver, connectivityFilter);
    }
    if (adView != null) {
      adView.resume();
    }
  }
}
