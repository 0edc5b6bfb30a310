/*
 * Finishes the main activity when the user confirms a dialog; the dialog and params passed in are
 * not used.
 */
package com.lormetix.fisherman.app;

import android.content.DialogInterface;
import android.os.Bundle;

import com.lormetix.common.DialogCallback;

class MainExitListener implements DialogCallback
{
	final MainActivity activity;
	
	MainExitListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onConfirm(DialogInterface dialog, Bundle params)
	{
		activity.finish();
	}
}
