/*
 * Stand-in for Google Play in-app billing (the helper the app talks to) and the store behind it.
 * Setup succeeds. An inventory query holds no purchases and, for each SKU asked for that the
 * store's catalog (catalog.properties beside this file) lists, its price. A purchase flow answers
 * unpaid, a failed result, unless a test's own call to setPaying(true) makes the store pay.
 * Answers come later on the main thread, one asynchronous operation at a time, and none after
 * dispose(). The key is kept as it is given.
 */
package com.norrivan.smartextension.watchfaces.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static boolean sPaying;

    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDisposed;
    private String mAsyncOperation;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    /** For a test's own call only: whether the store pays the purchases that follow. */
    public static void setPaying(boolean paying) {
        sPaying = paying;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
            }
        });
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
            List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        startAsync("queryInventory");
        answer(new Runnable() {
            @Override
            public void run() {
                mAsyncOperation = null;
                Inventory inventory = new Inventory();
                if (querySkuDetails && moreItemSkus != null) {
                    Properties catalog = readCatalog();
                    for (String sku : moreItemSkus) {
                        String price = catalog.getProperty(sku);
                        if (price != null) {
                            inventory.addSkuDetails(new SkuDetails(sku, price));
                        }
                    }
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory read"), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        startAsync("launchPurchaseFlow");
        final boolean paid = sPaying;
        answer(new Runnable() {
            @Override
            public void run() {
                mAsyncOperation = null;
                if (paid) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Paid"), new Purchase(sku));
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid"), null);
                }
            }
        });
    }

    /** The stand-in store answers without an activity of its own, so no result is its own. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        mDisposed = true;
        mAsyncOperation = null;
    }

    private void startAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException(operation + " while " + mAsyncOperation + " runs");
        }
        mAsyncOperation = operation;
    }

    private void answer(final Runnable answer) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mDisposed) {
                    answer.run();
                }
            }
        });
    }

    private Properties readCatalog() {
        Properties catalog = new Properties();
        try (InputStream in = IabHelper.class.getResourceAsStream("catalog.properties")) {
            catalog.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in store's catalog cannot be read", e);
        }
        return catalog;
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }
}
