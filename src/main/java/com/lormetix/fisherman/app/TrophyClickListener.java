package com.lormetix.fisherman.app;

import android.view.View;

/**
 * Opens the trophy's place on the map through the detail fragment.
 */
class TrophyClickListener implements View.OnClickListener
{
	final TrophyDetailFragment adapter;
	final TrophyItem trophy;

	TrophyClickListener(TrophyDetailFragment adapter, TrophyItem trophy)
	{
		this.adapter = adapter;
		this.trophy = trophy;
	}

	@Override
	public void onClick(View v) { TrophyDetailFragment.openLocation(adapter, trophy.place); }
}
