package com.lormetix.fisherman.app;

import android.view.View;

/**
 * Opens the trophy by its trophyId through the detail fragment.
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
	public void onClick(View v) { adapter.showTrophy(trophy.trophyId); }
}
