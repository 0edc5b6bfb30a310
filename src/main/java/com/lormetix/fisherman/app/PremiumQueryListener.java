/*
 * Applies the result of a billing inventory query to the main activity. appState.enabled true
 * means the standard version; a failed query sets it true and clears the stored device id. A
 * successful query sets it from whether the premium purchase is present and passes that purchase
 * to the activity.
 */
package com.lormetix.fisherman.app;

import app.billing.iab.util.BillingHelper;
import app.billing.iab.util.BillingResult;
import app.billing.iab.util.Inventory;

import com.lormetix.common.FileUtils;

// Handles the result of the purchase query.
class PremiumQueryListener implements BillingHelper.QueryFinishedListener {
    final MainActivity activity;

    PremiumQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryFinished(BillingResult result, Inventory inventory) {
        if (result.isFailure()) {
            activity.appState.enabled = true;
            activity.clearStoredDeviceId();
            FileUtils.logDebug("failed mQueryFinishedListener");
        } else {
            // Inverted: owning the premium purchase sets enabled to false, which is logged as
            // "PREMIUM".
            activity.appState.enabled = !inventory.hasPurchase("com.lormetix.fisherman_premium");
            FileUtils.logDebug(activity.appState.enabled ? "STANDARD" : "PREMIUM");
            activity.handlePurchase(inventory.getPurchase("com.lormetix.fisherman_premium"));
        }
    }
}
