/*
 * Screen that hosts TrophyDetailFragment for the item id passed in the intent, with a toolbar and
 * an optional banner ad. When settings.enabled is set, a connectivity receiver is registered in
 * onResume and unregistered in onPause. The ad view is created lazily by refreshAd, and its pause,
 * resume and destroy calls follow the activity lifecycle.
 */
package com.lormetix.fisherman.app;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lormetix.common.AdConfig;
import com.lormetix.common.FileUtils;
import com.lormetix.common.NetworkUtils;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class TrophyDetailActivity extends AppCompatActivity {

	/**
	 * Null unless settings.enabled was true in onCreate. onPause and onResume check for null
	 * before using it.
	 */
	private BroadcastReceiver connectivityReceiver;
	private IntentFilter intentFilter;
	AppSettings settings;
	AdConfig adConfig;
	PublisherAdView adView;
	
	/**
	 * The ad is shown only when ads are enabled in both AppSettings and AdConfig and the device is
	 * online. In every other case the view is set to GONE.
	 */
	private void setupAdView() {
		adView = (PublisherAdView)findViewById(R.id.adView);
		boolean show = NetworkUtils.isOnline(this);
		adView.setVisibility(settings.enabled && show && adConfig.enabled ? View.VISIBLE : View.GONE);
		adView.setAdListener(new TrophyAdListener(this));
	}

	/**
	 * Does nothing when ads are disabled or the device is offline. Otherwise it creates the ad
	 * view on first use, then loads a fresh request or hides the view as adConfig says.
	 */
	final void refreshAd() {
		if (settings.enabled && NetworkUtils.isOnline(this)) {
			if (adView == null) {
				setupAdView();
			}
			if (adConfig.enabled) {
				FileUtils.logDebug("showAd: adMob");
				adView.setVisibility(View.VISIBLE);
				PublisherAdRequest request = new PublisherAdRequest.Builder()
						.build();
				adView.loadAd(request);
			} else {
				adView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Language and theme are applied before super.onCreate and setContentView, so they are in
		// place before the layout is inflated.
		settings = AppSettings.getInstance();
		settings.refreshLanguage(this);
		settings.applyTheme(this);
		adConfig = AdConfig.getInstance();
		if (settings.enabled) {
			intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			connectivityReceiver = new ConnectivityReceiver(this);
		}
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trophyitem_detail);
        
		AppSettings.setupToolbar(this, getString(R.string.title_trophyitem_detail), "", false);

		// On recreation the fragment manager restores the fragment, so adding it again here would
		// duplicate it.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			// A missing extra is passed to the fragment as -1.
			arguments.putLong("item_id", getIntent().getLongExtra("item_id", -1));
			Fragment fragment = new TrophyDetailFragment();
			fragment.setArguments(arguments);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.trophyitem_detail_container, fragment);
			ft.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.trophy_detail_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		// adView stays null until refreshAd first sets it up.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar home button just finishes this activity.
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
		// Paired with registerReceiver in onResume, so the receiver is active only while the
		// activity is in the foreground.
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (connectivityReceiver != null) {
			registerReceiver(connectivityReceiver, intentFilter);
		}
		if (adView != null) {
			adView.resume();
		}
	}
}
