package com.lormetix.fisherman.app;

import android.view.View;

/**
 * Opens the map for the trophy's place through the adapter's fragment when the row is tapped.
 */
class TrophyClickListener2 implements View.OnClickListener
{
	final TrophyListFragment2.TrophyAdapter listAdapter;
	final TrophyItem trophy;
	
	TrophyClickListener2(TrophyListFragment2.TrophyAdapter adapter, TrophyItem item)
	{
		listAdapter = adapter;
		trophy = item;
	}
	
	@Override
	public void onClick(View view)
	{
		listAdapter.fragment.openLocation(trophy.place);
	}
}
