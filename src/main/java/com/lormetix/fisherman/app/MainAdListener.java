package com.lormetix.fisherman.app;

import android.widget.TableRow;

import com.google.android.gms.ads.AdListener;

/**
 * Shows or hides the ad row on the main screen depending on the ad load result.
 */
class MainAdListener extends AdListener
{
	final MainActivity activity;

	MainAdListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		activity.adView.setVisibility(TableRow.GONE);

		super.onAdFailedToLoad(errorCode);
	}

	@Override
	public void onAdLoaded()
	{
		// Only enabled is checked here. When it is false the row keeps its current visibility.
		if (activity.appState.enabled) activity.adView.setVisibility(TableRow.VISIBLE);

		super.onAdLoaded();
	}
}
