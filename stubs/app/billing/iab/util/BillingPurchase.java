package app.billing.iab.util;

/**
 * Stand-in for the in-app billing helper's purchase (the helper is not served by any registry):
 * a product id and its state, 0 for purchased.
 */
public class BillingPurchase {

    private final String sku;
    private final int state;

    BillingPurchase(String sku, int state) {
        this.sku = sku;
        this.state = state;
    }

    public String getSku() {
        return sku;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "BillingPurchase: " + sku + " (state " + state + ")";
    }
}
