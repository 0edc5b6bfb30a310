package com.lormetix.fisherman.app;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Hides the ad view when loading fails. In onAdLoaded() it shows the view only while both ad flags are on.
 */
class DiaryAdListener extends AdListener
{
	final DiaryDetailActivity activity;
	
	DiaryAdListener(DiaryDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		activity.adView.setVisibility(View.GONE);
		super.onAdFailedToLoad(errorCode);
	}
	
	@Override
	public void onAdLoaded()
	{
		if (activity.settings.enabled && activity.adConfig.enabled)
			activity.adView.setVisibility(View.VISIBLE);
	
		super.onAdLoaded();
	}
}
