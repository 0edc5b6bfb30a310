package app.billing.iab.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper (not served by any registry; there is no store here).
 * It answers unpaid: setup succeeds, the inventory holds no purchase, and a purchase attempt
 * finishes with a failure. The store's records of this device start and stay empty; only test
 * code, in this package, puts a purchase there. The public key it is given is not used. Listeners
 * are called on the main thread, as the store's answers would be.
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

    /** The purchases the store knows of for this device, by product id. */
    static final Map<String, BillingPurchase> storeRecords = new HashMap<>();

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
                Inventory inventory = new Inventory();
                inventory.purchases.putAll(storeRecords);
                listener.onQueryFinished(new BillingResult(BillingResult.OK, "Inventory refresh successful"), inventory);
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
