/*
 * Reacts to the end of a billing purchase flow by updating the main activity's enabled flag and
 * stored device id and by showing toasts. Except after a failure or on an unsupported activity, it
 * passes the purchase to handlePurchase.
 */
package com.lormetix.fisherman.app;

import android.widget.Toast;

import com.lormetix.common.FileUtils;

class PurchaseFinishedListener implements app.billing.iab.util.BillingHelper.PurchaseListener {

    final MainActivity activity;

    PurchaseFinishedListener(MainActivity context) {
        this.activity = context;
    }

    @Override
    public void onPurchaseFinished(app.billing.iab.util.BillingResult result, app.billing.iab.util.BillingPurchase info) {
        // A failed purchase sets enabled back to true and clears the stored device id before
        // returning, so handlePurchase is not reached; the already-owned case only adds a toast.
        if (result.isFailure()) {
            this.activity.appState.enabled = true;
            this.activity.clearStoredDeviceId();
            FileUtils.logDebug("failed mPurchaseFinishedListener");

            if (result.isAlreadyOwned()) {
                FileUtils.logDebug("already owned");
                ToastHelper.showToast(this.activity, "Already owned", Toast.LENGTH_LONG);
            }
            return;
        }
        // Only this product id changes the premium flag. Any other id goes straight to handlePurchase.
        if (info.getSku().equals("com.lormetix.fisherman_premium")) {
            // Upgrade purchased
            if (!this.activity.isSupported()) {
                this.activity.appState.enabled = true;
                this.activity.clearStoredDeviceId();
                return;
            }
            this.activity.appState.enabled = false;

            // show a success toast
            if (result.isSuccess()) {
                ToastHelper.showToast(this.activity, "Thank you for upgrading to pro version!", Toast.LENGTH_LONG);
            }
        }
        this.activity.handlePurchase(info);
    }
}
