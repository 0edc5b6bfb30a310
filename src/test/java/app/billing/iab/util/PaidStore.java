package app.billing.iab.util;

/**
 * Test code only: makes the billing stand-in's store report a purchase of this device, or none.
 */
public final class PaidStore {

    private PaidStore() {
    }

    public static void purchased(String sku) {
        BillingHelper.storeRecords.put(sku, new BillingPurchase(sku, 0));
    }

    public static void clear() {
        BillingHelper.storeRecords.clear();
    }
}
