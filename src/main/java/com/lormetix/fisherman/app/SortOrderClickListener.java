/*
 * Forwards a click to SortDialog.toggleSortOrder with the owning dialog and the clicked view,
 * which is cast to ImageView unchecked.
 */
package com.lormetix.fisherman.app;

import android.view.View;
import android.widget.ImageView;

class SortOrderClickListener implements View.OnClickListener
{
	final SortDialog owner;

	SortOrderClickListener(SortDialog owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v) { SortDialog.toggleSortOrder(owner, (ImageView) v); }
}
