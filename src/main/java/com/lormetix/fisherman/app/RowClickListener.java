/*
 * Forwards a click on a diary row to the adapter's DiaryFragment, which opens the item menu for
 * the row id fixed at construction.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class RowClickListener implements View.OnClickListener {
	final DiaryFragment.DiaryCursorAdapter owner;
	final long itemId;

	RowClickListener(DiaryFragment.DiaryCursorAdapter owner, long itemId) {
		this.owner = owner;
		this.itemId = itemId;
	}

	@Override public void onClick(View view) {
		owner.diaryFragment.showItemMenu(view, this.itemId);
	}
}
