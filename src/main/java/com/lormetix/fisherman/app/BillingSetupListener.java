/*
 * Reacts to the end of in-app billing setup. On failure it sets the app state's enabled flag,
 * clears the stored device id and stops; on success it may start an inventory query whose result
 * goes to the activity's billingInitListener.
 */
package com.lormetix.fisherman.app;

import app.billing.iab.util.BillingHelper;
import app.billing.iab.util.BillingResult;

import com.lormetix.common.FileUtils;

class BillingSetupListener implements BillingHelper.InitListener
{
	final MainActivity activity;
	
	BillingSetupListener(MainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onSetupFinished(BillingResult result)
	{
		if (!result.isSuccess())
		{
			// Oh noes, there was a problem with In-app Billing Setup.
			FileUtils.logDebug("In-app Billing setup failed: " + result);
			activity.appState.enabled = true;
			activity.clearStoredDeviceId();
			return;
		}
		
		// IAB is fully set up.
		FileUtils.logDebug("In-app Billing is set up OK");
	
	    // The query starts only when the helper reports setup done and nothing in progress;
	    // otherwise no query is started here.
	    if (activity.billingProcessor.isSetupDone() && !activity.billingProcessor.isBusy())
			activity.billingProcessor.queryInventoryAsync(activity.billingInitListener);
	}
}
