package app.billing.iab.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the in-app billing helper's inventory (the helper is not served by any registry):
 * the purchases the store reports, by product id.
 */
public class Inventory {

    final Map<String, BillingPurchase> purchases = new HashMap<>();

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
