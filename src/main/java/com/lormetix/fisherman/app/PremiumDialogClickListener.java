/*
 * Click handler for the premium consent dialog. When settings are enabled and the host
 * MainActivity's billing processor is not busy, it launches the premium purchase with request code
 * 103 and the activity's purchase listener. The dialog is dismissed whether or not a purchase
 * starts.
 */
package com.lormetix.fisherman.app;

import android.view.View;

class PremiumDialogClickListener implements View.OnClickListener {
	final ConsentDialogFragment dialog;
	final AppSettings settings;
	final androidx.fragment.app.FragmentActivity activity;

	PremiumDialogClickListener(ConsentDialogFragment dialog, AppSettings settings, androidx.fragment.app.FragmentActivity activity) {
		this.dialog = dialog;
		this.settings = settings;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (settings.enabled) {
			// The host activity is cast to MainActivity, so this listener must be created with
			// one.
			if (activity != null && !((MainActivity) activity).billingProcessor.isBusy())
				((MainActivity) activity).billingProcessor.launchPurchase(activity, "com.lormetix.fisherman_premium",
						103,
						((MainActivity) activity).purchaseListener,
						"");
		}

		dialog.getDialog().dismiss();
	}
}
