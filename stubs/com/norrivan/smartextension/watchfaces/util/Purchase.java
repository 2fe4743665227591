/*
 * Stand-in for Google Play in-app billing's purchase: the SKU that was bought.
 */
package com.norrivan.smartextension.watchfaces.util;

public class Purchase {

    private final String mSku;

    public Purchase(String sku) {
        mSku = sku;
    }

    public String getSku() {
        return mSku;
    }
}
