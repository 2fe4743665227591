/*
 * Stand-in for Google Play in-app billing's inventory: the details (prices) of the SKUs asked for.
 * The stand-in store's inventory holds no purchases.
 */
package com.norrivan.smartextension.watchfaces.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, SkuDetails> mSkuMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return null;
    }

    void addSkuDetails(SkuDetails details) {
        mSkuMap.put(details.getSku(), details);
    }
}
