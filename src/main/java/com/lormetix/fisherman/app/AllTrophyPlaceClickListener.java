package com.lormetix.fisherman.app;

import android.view.View;

/**
 * Opens the trophy's place on the map through the detail fragment.
 */
class AllTrophyPlaceClickListener implements View.OnClickListener
{
	final AllTrophyDetailFragment adapter;
	final TrophyItem trophy;

	AllTrophyPlaceClickListener(AllTrophyDetailFragment adapter, TrophyItem trophy)
	{
		this.adapter = adapter;
		this.trophy = trophy;
	}

	@Override
	public void onClick(View v) { AllTrophyDetailFragment.openLocation(adapter, trophy.place); }
}
