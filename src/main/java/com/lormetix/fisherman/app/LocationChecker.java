/*
 * Singleton that checks whether Google Play services can be used on the activity. When they
 * cannot, it shows the error dialog the library supplies inside an ExternalDialogFragment.
 */
package com.lormetix.fisherman.app;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.lormetix.common.ExternalDialogFragment;
import com.lormetix.common.FileUtils;
import com.google.android.gms.common.GoogleApiAvailability;

class LocationChecker {

	/**
	 * Created on the first synchronized getInstance call and reused afterwards.
	 */
	private static LocationChecker instance;
	
    public static synchronized LocationChecker getInstance() {
        if (instance == null)
        	instance = new LocationChecker();
        return instance;
    }
    
    boolean checkPlayServices(Activity activity) {
		
		GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
		int resultCode = availability.isGooglePlayServicesAvailable(activity);
		
		// 0 is ConnectionResult.SUCCESS, the only code that returns true.
		if (resultCode == 0) {
			FileUtils.logDebug("Google Play services is available.");
			return true;
		}
		
		Dialog dialog = availability.getErrorDialog(activity, resultCode, 0);
		
		// Google Play services not usable - show the error dialog it supplies
		if (dialog != null) {
			ExternalDialogFragment newFragment = new ExternalDialogFragment();
			newFragment.setDialog(dialog);
			newFragment.callback = new NoResultListener(this);
			// The activity must be an AppCompatActivity, or this cast throws. The method still
			// returns false after showing the dialog.
			newFragment.show(((AppCompatActivity)activity).getSupportFragmentManager(), "Location Updates");
		}

		return false;
	}
}
