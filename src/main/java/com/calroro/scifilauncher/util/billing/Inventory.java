package com.calroro.scifilauncher.util.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the billing service reports as owned, by SKU.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /** Returns the purchase of the given SKU, or null if it is not owned. */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        // Keyed by SKU, so a second purchase with the same SKU replaces the first.
        mPurchaseMap.put(p.getSku(), p);
    }
}
