/*
 * Dialog callback that takes the PlaceItem stored under "place" in the confirm arguments and runs
 * a new SavePlaceTask with it.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class PlaceEditListener implements DialogCallback {
	final PlaceListFragment owner;

	PlaceEditListener(PlaceListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onConfirm(DialogInterface dialog, Bundle args) {
		PlaceItem place = args.getParcelable("place");
		new SavePlaceTask(this).execute(place);
	}
}
