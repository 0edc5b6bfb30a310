/*
 * Hides the trophy screen's ad view when an ad fails to load, and shows it after a load only when
 * both the activity's ad config and its settings have enabled set.
 */
package com.lormetix.fisherman.app;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class TrophyAdListener extends AdListener
{
	final TrophyDetailActivity activity;

	TrophyAdListener(TrophyDetailActivity activity)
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
		if (activity.adConfig.enabled && activity.settings.enabled)
			activity.adView.setVisibility(View.VISIBLE);
		super.onAdLoaded();
	}
}
