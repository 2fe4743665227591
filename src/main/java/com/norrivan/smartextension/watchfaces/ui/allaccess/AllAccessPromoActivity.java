/*
 * Promotional screen for buying all access (pro). It finishes immediately if pro is already owned;
 * otherwise it shows either the regular price or a remote-config-driven offer with the crossed-out
 * regular price. It then opens a ShopKeeper and listens to it. Prices come first from values
 * DataKeeper cached on an earlier shop opening, and are refreshed when onShopOpened reports that a
 * new inventory query has stored them. The upgrade button starts whichever pro SKU matches the
 * current "has_offer" flag.
 */
package com.norrivan.smartextension.watchfaces.ui.allaccess;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrivan.smartextension.watchfaces.R;
import com.norrivan.smartextension.watchfaces.data.DataKeeper;
import com.norrivan.smartextension.watchfaces.shop.ShopKeeper;
import com.norrivan.smartextension.watchfaces.ui.BaseActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class AllAccessPromoActivity extends BaseActivity implements ShopKeeper.IShopListener {
    private DataKeeper mDataKeeper;
    private ShopKeeper mShopKeeper;
    private TextView mActualPriceView;
    private TextView mPriceView;
    private TextView mOfferView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_al_access_promo);
        mDataKeeper = DataKeeper.getInstance(this);

        // When pro is already owned, the shop is never created, which is why disposeShop checks
        // for null.
        if (mDataKeeper.isPro()) {
            Toast.makeText(this, "You already have all access", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The views must be looked up in setup before updateUI writes prices into them; the
            // shop is created last.
            setup();
            updateUI();
            setupShop();
        }
    }

    private void setupShop() {
        mShopKeeper = new ShopKeeper(this);
        mShopKeeper.setListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing results must reach ShopKeeper for onIabPurchaseFinished to run; only results it
        // does not handle go to the base class.
        if(!mShopKeeper.handleActivityResult(requestCode, resultCode, data)){
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeShop();
    }

    private void disposeShop() {
        if (mShopKeeper != null) {
            mShopKeeper.dispose();
        }
    }

    private void setup() {

        mActualPriceView = findViewById(R.id.text_actual_price);
        mPriceView = findViewById(R.id.text_price);
        // Strike-through marks this view as the original price; it stays empty when there is no
        // offer.
        mActualPriceView.setPaintFlags(mActualPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mOfferView = findViewById(R.id.text_offer);

        findViewById(R.id.button_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockAllAccess();
            }
        });
    }

    public void unlockAllAccess(){
        boolean success = false;
        // Reads the same "has_offer" flag as updateUI, so the SKU bought matches the price on
        // screen. A false return means the purchase could not start, and the user gets a retry
        // dialog.
        if(FirebaseRemoteConfig.getInstance().getBoolean("has_offer")){
            success = mShopKeeper.goProOffer(this);
        } else {
            success = mShopKeeper.goPro(this);
        }
        if (!success) {
            showStoreBusy();
        }
    }

    private void showStoreBusy(){
        new AlertDialog.Builder(this).setTitle("Service busy!")
                .setMessage("Please try again.")
                .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        unlockAllAccess();
                    }
                })
                .setNegativeButton("Cancel", null).show();
    }

    private void updateUI() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (remoteConfig.getBoolean("has_offer")) {
            mOfferView.setText(remoteConfig.getString("offer_title"));
            mOfferView.setVisibility(View.VISIBLE);
            // These prices come from DataKeeper and may be empty or outdated until ShopKeeper
            // stores fresh ones from the inventory query.
            mPriceView.setText(mDataKeeper.getProOfferPrice());
            mActualPriceView.setText(mDataKeeper.getProPrice());
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "offer");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, FirebaseRemoteConfig.getInstance().getString("offer_title"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, "all_access_screen");
            FirebaseAnalytics.getInstance(this).logEvent("present_offer", bundle);
        } else {
            mOfferView.setVisibility(View.GONE);
            mPriceView.setText(mDataKeeper.getProPrice());
            mActualPriceView.setText("");
        }
    }


    @Override
    public void onShopOpened(String price) {
        // The inventory query may have just restored a pro purchase through makePro, so the screen
        // closes instead of selling it again.
        if (mDataKeeper.isPro()) {
            Toast.makeText(this, "You already have all access", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Redraws with the prices ShopKeeper has just written to DataKeeper.
            updateUI();
        }
    }

    @Override
    public void onShopOpenFailed() {

    }

    @Override
    public void onUpgradeSuccess() {
        // Only a toast is shown; the screen stays open after the upgrade.
        Toast.makeText(this, "Upgrade success", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUpgradeFailed() {

    }

}
