package com.lormetix.fisherman.app;

import b.a.a.a.g;
import b.a.a.a.h;

import com.lormetix.common.FileUtils;

class BillingSetupListener implements g.b_2
{
	final MainActivity activity;
	
	BillingSetupListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void a(h result)
	{
		// A failed setup turns ads back on and clears the stored device id, then returns before
		// anything else runs.
		if (!result.d())
		{
			// Oh noes, there was a problem with In-app Billing Setup.
			FileUtils.logDebug("In-app Billing setup failed: " + result);
			activity.appState.adsEnabled = true;
			activity.clearStoredDeviceId();
			return;
		}
		
		// IAB is fully set up.
		FileUtils.logDebug("In-app Billing is set up OK");
	
	    if (activity.billingProcessor.d() && !activity.billingProcessor.c())
			activity.billingProcessor.a(activity.billingInitListener);
	}
}
