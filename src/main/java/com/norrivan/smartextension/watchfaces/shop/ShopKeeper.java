/*
 * Sells and restores in-app purchases through IabHelper: the pro upgrade, a discounted pro offer,
 * and individual watch faces identified by a numeric suffix on a shared SKU prefix. The
 * constructor builds the SKU list and starts billing setup. When setup succeeds,
 * onIabSetupFinished triggers an inventory query, and onQueryInventoryFinished writes ownership
 * and prices into DataKeeper before the shop counts as opened. Purchases go through goPro,
 * goProOffer or purchaseWatch, and their results come back via onIabPurchaseFinished. Two flags
 * allow only one purchase flow at a time, and the hosting activity must forward its activity
 * results to handleActivityResult so the billing callbacks fire.
 */
package com.norrivan.smartextension.watchfaces.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.norrivan.smartextension.watchfaces.KeyMaker;
import com.norrivan.smartextension.watchfaces.data.DataKeeper;
import com.norrivan.smartextension.watchfaces.util.IabHelper;
import com.norrivan.smartextension.watchfaces.util.IabResult;
import com.norrivan.smartextension.watchfaces.util.Inventory;
import com.norrivan.smartextension.watchfaces.util.Purchase;
import com.norrivan.smartextension.watchfaces.util.SkuDetails;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

public class ShopKeeper implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener, IabHelper.QueryInventoryFinishedListener {

    /**
     * Request code for every purchase flow; handleActivityResult passes results back to IabHelper,
     * which matches them against this code.
     */
    private static final int RC_PURCHASE = 10001;
    private static final String COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO = "com.norrivan.smartextension.watchfaces.pro";
    private static final String COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO_OFFER = "com.norrivan.smartextension.watchfaces.pro.offer";

    private IabHelper mIabHelper;
    private boolean mIsIabReady;
    /**
     * Set when a pro purchase flow starts and cleared in onIabPurchaseFinished; it tells that
     * callback whether the result belongs to an upgrade.
     */
    private boolean upGradeOnGoing;
    /**
     * Counterpart of upGradeOnGoing for watch-face purchases; while either flag is set, no other
     * purchase can start.
     */
    private boolean watchPurchaseOnGoing;

    private DataKeeper mDataKeeper;
    private Context context;
    private IShopListener listener;
    /**
     * Receives the watch-face purchase result; it is replaced by each purchaseWatch call.
     */
    private IPurchaseListener listener2;
    private boolean opened;
    /**
     * SKUs to query, in a fixed order: the two pro SKUs must stay at indices 0 and 1, because
     * onQueryInventoryFinished treats everything from index 2 onward as a watch face.
     */
    private ArrayList<String> list;
    /**
     * Maps each watch-face SKU to whether the queried inventory holds a purchase for it; filled
     * only after a successful inventory query.
     */
    private HashMap<String, Boolean> purchaseStatus;
    private HashMap<String, String> purchasePrices;

    /**
     * Setup runs asynchronously from here, so the shop is not ready when the constructor returns;
     * readiness is reported later through the listener.
     */
    public ShopKeeper(Context context){
        this.context = context;
        mDataKeeper = DataKeeper.getInstance(context);
        list = new ArrayList<>();
        list.add(COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO);
        list.add(COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO_OFFER);
        list.add("com.norrivan.smartextension.watchfaces.clock3");
        list.add("com.norrivan.smartextension.watchfaces.clock6");
        list.add("com.norrivan.smartextension.watchfaces.clock7");
        list.add("com.norrivan.smartextension.watchfaces.clock13");
        list.add("com.norrivan.smartextension.watchfaces.clock18");
        list.add("com.norrivan.smartextension.watchfaces.clock21");
        list.add("com.norrivan.smartextension.watchfaces.clock22");
        list.add("com.norrivan.smartextension.watchfaces.clock23");
        list.add("com.norrivan.smartextension.watchfaces.clock24");
        list.add("com.norrivan.smartextension.watchfaces.clock26");
        list.add("com.norrivan.smartextension.watchfaces.clock28");
        list.add("com.norrivan.smartextension.watchfaces.clock31");
        list.add("com.norrivan.smartextension.watchfaces.clock33");
        list.add("com.norrivan.smartextension.watchfaces.clock37");
        list.add("com.norrivan.smartextension.watchfaces.clock38");
        list.add("com.norrivan.smartextension.watchfaces.clock43");
        list.add("com.norrivan.smartextension.watchfaces.clock45");
        list.add("com.norrivan.smartextension.watchfaces.clock46");
        list.add("com.norrivan.smartextension.watchfaces.clock47");
        list.add("com.norrivan.smartextension.watchfaces.clock52");
        list.add("com.norrivan.smartextension.watchfaces.clock53");
        list.add("com.norrivan.smartextension.watchfaces.clock54");
        list.add("com.norrivan.smartextension.watchfaces.clock56");
        list.add("com.norrivan.smartextension.watchfaces.clock57");
        list.add("com.norrivan.smartextension.watchfaces.clock58");
        list.add("com.norrivan.smartextension.watchfaces.clock59");
        list.add("com.norrivan.smartextension.watchfaces.clock63");
        list.add("com.norrivan.smartextension.watchfaces.clock64");
        list.add("com.norrivan.smartextension.watchfaces.clock65");
        list.add("com.norrivan.smartextension.watchfaces.clock68");
        list.add("com.norrivan.smartextension.watchfaces.clock69");
        list.add("com.norrivan.smartextension.watchfaces.clock71");
        purchaseStatus = new HashMap<>();
        purchasePrices = new HashMap<>();
        initInapp();
    }

    public boolean isOpened() {
        return opened;
    }
    public void setListener(IShopListener listener) {
        this.listener = listener;
    }

    private void initInapp() {
        // The public key passed to IabHelper is built by verify from a stored value rather than
        // used as stored.
        mIabHelper = new IabHelper(context, verify(KeyMaker.getKey("key_epix_key")));
        mIabHelper.startSetup(this);
    }

    private String verify(String key) {
        // Removes every match of the pattern from getMD5 from the stored key, then wraps what
        // remains in fixed prefix and suffix text.
        return "MI" + key.replaceAll(getMD5(), "") + "AB";
    }

    private String getMD5() {
        return "fads(\\S+)2oij";
    }

    /**
     * Returns true when IabHelper handled the result, so the caller should skip its own handling
     * only in that case.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns false, without starting anything, while another purchase is running, before setup
     * has succeeded, or after dispose has cleared the helper. It also returns false if IabHelper
     * reports an async operation already in progress.
     */
    public boolean goPro(Activity activity) {
        boolean started = true;
        if(!upGradeOnGoing && !watchPurchaseOnGoing && mIabHelper != null && mIsIabReady) {
            upGradeOnGoing = true;
            try {
                mIabHelper.launchPurchaseFlow(activity,
                        COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO,
                        RC_PURCHASE, this);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                started = false;
            }
        } else {
            started = false;
        }
        return started;
    }

    public boolean goProOffer(Activity activity) {
        boolean started = true;
        if(!upGradeOnGoing && !watchPurchaseOnGoing && mIabHelper != null && mIsIabReady) {
            upGradeOnGoing = true;
            try {
                mIabHelper.launchPurchaseFlow(activity,
                        COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO_OFFER,
                        RC_PURCHASE, this);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                started = false;
            }
        } else {
            started = false;
        }

        return started;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        // A null helper means dispose has already run, so a late setup callback is ignored.
        if(mIabHelper!=null) {
            if (result.isSuccess()) {
                mIsIabReady = true;
                try {
                    // Asks for details of every SKU in list so that prices are available, not only
                    // ownership.
                    mIabHelper.queryInventoryAsync(true, list, null, this);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    if(listener!=null){
                        listener.onShopOpenFailed();
                    }
                }
            } else {
                if(listener!=null){
                    listener.onShopOpenFailed();
                }
                reportProblem();
            }
        }
    }

    private void reportProblem() {
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase info) {
        // Both flags are cleared at the end whatever the outcome, so the next purchase can start;
        // the upgrade flag is checked first.
        if (result.isSuccess()) {
            if(upGradeOnGoing) {
               makePro();
                if(listener!=null) {
                    listener.onUpgradeSuccess();
                }
            } else if(watchPurchaseOnGoing){
                // Recovers the watch-face id from the SKU, for example
                // "com.norrivan.smartextension.watchfaces.clock21" becomes "21", the same id
                // purchaseWatch received.
                String id = info.getSku().replace("com.norrivan.smartextension.watchfaces.clock", "");
                purchaseFace(id);
                activateWatchFace(id);
                if(listener2!=null){
                    listener2.onPurchaseSuccess(id);
                }
            }
        } else {
            if(upGradeOnGoing) {
                if (listener != null) {
                    listener.onUpgradeFailed();
                }
            } else if(watchPurchaseOnGoing){
                if(listener2!=null){
                    listener2.onPurchaseFailed();
                }
            }
        }
        upGradeOnGoing = false;
        watchPurchaseOnGoing = false;
    }

    /**
     * Persists pro status locally and records it as an analytics user property; both the purchase
     * callback and the inventory restore use this path.
     */
    private void makePro(){
        mDataKeeper.setPro();
        FirebaseAnalytics.getInstance(context).setUserProperty("pro", "unlocked");
    }

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        if(result.isSuccess()){
            // Starts at index 2 to skip the two pro SKUs. Each owned face is written back to
            // DataKeeper, so purchases made on another install are restored.
            for(int i = 2; i<list.size(); i++){
                Purchase temp = inv.getPurchase(list.get(i));
                if(temp!=null){
                    purchaseFace(list.get(i).replace("com.norrivan.smartextension.watchfaces.clock", ""));
                    purchaseStatus.put(list.get(i), true);
                } else {
                    purchaseStatus.put(list.get(i), false);
                }
                // A price is stored only when the store returned details for that SKU, so
                // getPriceFor can still return null for a face.
                SkuDetails details = inv.getSkuDetails(list.get(i));
                if (details != null) {
                    purchasePrices.put(list.get(i), details.getPrice());
                }
            }
            Purchase purchase = inv.getPurchase(COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO);
            Purchase purchase2 = inv.getPurchase(COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO_OFFER);
            SkuDetails details = inv.getSkuDetails(COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO);
            SkuDetails details2 = inv.getSkuDetails(COM_EPIX_SMARTEXTENSION_WATCHFACES_PRO_OFFER);
            // Owning either the regular or the offer SKU grants pro.
            if(purchase!=null || purchase2!=null) {
                makePro();
            } else {
                FirebaseAnalytics.getInstance(context).setUserProperty("pro", "locked");
            }
            // The shop counts as opened only once both pro prices are cached in DataKeeper.
            // Listeners are notified with the regular pro price.
            opened = true;
            mDataKeeper.setProPrice(details.getPrice());
            mDataKeeper.setProOfferPrice(details2.getPrice());
            if(listener!=null){
                listener.onShopOpened(details.getPrice());
            }
        } else {
            if(listener!=null){
                listener.onShopOpenFailed();
            }
        }
    }

    /**
     * Expects a full SKU, not a face id, and returns null until a successful inventory query has
     * stored a price for it.
     */
    public String getPriceFor(String sku) {
        return purchasePrices.get(sku);
    }

    /**
     * The id is the numeric suffix, for example "21", and is appended to the watch-face SKU
     * prefix. The listener is stored only when the flow actually starts.
     */
    public boolean purchaseWatch(String id, Activity activity, IPurchaseListener listener) {
        boolean started = true;
        if(!upGradeOnGoing && !watchPurchaseOnGoing && mIabHelper!=null && mIsIabReady) {
            watchPurchaseOnGoing = true;
            listener2 = listener;
            try {
                mIabHelper.launchPurchaseFlow(activity, "com.norrivan.smartextension.watchfaces.clock"+id, RC_PURCHASE, this);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
                started = false;
            }
        } else {
            started = false;
        }
        return started;
    }

    public void activateWatchFace(String id) {
        mDataKeeper.activateWatchFace(id);
    }

    public void purchaseFace(String id) {
        mDataKeeper.purchaseFace(id);
    }

    /**
     * Clearing the helper makes later purchase calls return false and later setup callbacks do
     * nothing. Any error from IabHelper.dispose is only printed.
     */
    public void dispose(){
        if(mIabHelper!=null) {
            try {
                mIabHelper.dispose();
            } catch (Throwable e){
                e.printStackTrace();
            }
            mIabHelper = null;
        }
    }

    public interface IShopListener{
        void onShopOpenFailed();
        void onShopOpened(String price);

        void onUpgradeFailed();

        void onUpgradeSuccess();
    }

    public interface IPurchaseListener{
        void onPurchaseFailed();

        void onPurchaseSuccess(String id);
    }
}
