// Stand-in for the Play billing client's inventory (billing service); the purchases
// owned, by sku. The stand-in BillingHelper hands out an empty one.
package com.renvelor.callbunny1.googlelite.billing;

import java.util.HashMap;
import java.util.Map;

public class BillingInventory {
    private final Map<String, Purchase> purchases;

    public BillingInventory(Map<String, Purchase> purchases) {
        this.purchases = new HashMap<>(purchases);
    }

    // The purchase of that sku, or null when it is not owned.
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
