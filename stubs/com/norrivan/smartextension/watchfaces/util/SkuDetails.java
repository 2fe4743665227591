/*
 * Stand-in for Google Play in-app billing's SKU details: a SKU and its price as the store shows it.
 */
package com.norrivan.smartextension.watchfaces.util;

public class SkuDetails {

    private final String mSku;
    private final String mPrice;

    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
