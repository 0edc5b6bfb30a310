/*
 * Opens a trophy's fishing place on the map when a row's place control is tapped, handing the
 * stored trophy's place to the adapter's fragment.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class AllTrophyRowPlaceClickListener implements View.OnClickListener
{
	final AllTrophyListFragment.TrophyAdapter listAdapter;
	final TrophyItem trophy;
	
	AllTrophyRowPlaceClickListener(AllTrophyListFragment.TrophyAdapter adapter, TrophyItem item)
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
