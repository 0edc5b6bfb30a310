/*
 * Ignores trophy selections: the callback body is empty, so any selection or press is dropped.
 */
package com.lormetix.fisherman.app;

final class EmptyTrophyListener implements AllTrophyListFragment.TrophySelectListener
{
	@Override
	public void onTrophyItemSelected(TrophyItem trophyItem, boolean itemPressed)
	{
	}
}
