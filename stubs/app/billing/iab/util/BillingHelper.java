package app.billing.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the in-app billing helper (not served by any registry; there is no store here).
 * It answers unpaid: setup succeeds, the inventory holds no purchase, and a purchase attempt
 * finishes with a failure. The public key it is given is not used. Listeners are called
 * on the main thread, as the store's answers would be.
 */
public class BillingHelper {

    public interface InitListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryFinishedListener {
        void onQueryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean setupDone;

    public BillingHelper(Context context, String publicKey) {
    }

    public void startSetup(final InitListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setupDone = true;
                listener.onSetupFinished(new BillingResult(BillingResult.OK, "Setup successful"));
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isBusy() {
        return false;
    }

    public void queryInventoryAsync(final QueryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful"), new Inventory());
            }
        });
    }

    public void launchPurchase(Activity activity, String sku, int requestCode, final PurchaseListener listener, String payload) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, "No store here"), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
    }
}
