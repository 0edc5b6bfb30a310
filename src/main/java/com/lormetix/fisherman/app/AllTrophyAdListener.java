/*
 * Toggles the host activity's ad view from ad load results: a failed load hides it as GONE, and a
 * successful one shows it only when both preferences.enabled and adConfig.enabled are true,
 * otherwise leaving it as it is.
 */
package com.lormetix.fisherman.app;

import android.widget.TableRow;

import com.google.android.gms.ads.AdListener;

class AllTrophyAdListener extends AdListener
{
	final AllTrophyDetailActivity activity;

	AllTrophyAdListener(AllTrophyDetailActivity activity)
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
		if (activity.preferences.enabled && activity.adConfig.enabled)
			activity.adView.setVisibility(TableRow.VISIBLE);

		super.onAdLoaded();
	}
}
