/*
 * Keeps persisted app state in five SharedPreferences files: pro status, activated faces,
 * purchased faces, cached store prices, and a general file holding the pro prices, the help flag
 * and a first-run flag. The constructor of the single instance loads the general values into
 * fields and, on a first run, activates the default faces. Public activation also logs an
 * analytics event and increments the face's download count in the Firebase Realtime Database
 * through a transaction.
 */
package com.norrivan.smartextension.watchfaces.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.norrivan.smartextension.watchfaces.WatchFace;
import com.norrivan.smartextension.watchfaces.WatchFaceRegistery;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

public class DataKeeper {

	private static DataKeeper instance;

	private static final String PRO_PRICE = "proPrice";
	private static final String PRO_OFFER_PRICE = "proOfferPrice";
	private static final String HELP_DISABLED = "helpDisabled";
	private static final String HAS_OFFER = "hasOffer";

	private final SharedPreferences mProPref;
	private final SharedPreferences mActivatedFacePref;
	private final SharedPreferences mPurchasedFacePref;
	private final SharedPreferences mPricesPref;

	private SharedPreferences mWDataPref;
	private String mProPrice;
	private String mProOfferPrice;
	private boolean mHelpDisabled;
	/**
	 * Set at construction and not changed by init afterwards, so it stays true for this instance
	 * even after the stored flag is cleared.
	 */
	private boolean firstRun;

	private Context context;

	private DataKeeper(Context context) {
		this.context = context;
		this.mWDataPref = context.getSharedPreferences("wData", Context.MODE_PRIVATE);
		this.mProPref = context.getSharedPreferences("pro-pref", Context.MODE_PRIVATE);
		this.mActivatedFacePref = context.getSharedPreferences("activated_faces", Context.MODE_PRIVATE);
		this.mPurchasedFacePref = context.getSharedPreferences("purchased_faces", Context.MODE_PRIVATE);
		this.mPricesPref = context.getSharedPreferences("prices", Context.MODE_PRIVATE);
		init();
	}

	/**
	 * The context from the first call is kept for the instance's whole life and later used for
	 * analytics; contexts passed in later calls are ignored.
	 */
	public static DataKeeper getInstance(Context context) {
		if (instance == null) {
			instance = new DataKeeper(context);
		}
		return instance;
	}

	public boolean isFirstRun() {
		return firstRun;
	}

	public void setFirstRun(boolean firstRun) {
		this.firstRun = firstRun;
	}

	private void init() {

		mProPrice = mWDataPref.getString(PRO_PRICE, null);
		mProOfferPrice = mWDataPref.getString(PRO_OFFER_PRICE, null);
		mHelpDisabled = mWDataPref.getBoolean(HELP_DISABLED, false);
		// A missing key means the app has never run, so the default is true.
		setFirstRun(mWDataPref.getBoolean("firstRun", true));
		if (isFirstRun()) {
			SharedPreferences.Editor editor = mWDataPref.edit();
			// The flag is committed synchronously before activating, so the next construction of
			// DataKeeper reads false.
			editor.putBoolean("firstRun", false).commit();

			// Loop runs i = 1..5: faces 1, 2, 4 and 5 are always activated, and face 3, premium in
			// the registry, only when the user is pro or bought it; firebase=false skips analytics
			// and the download counter.
			for (int i = 1; i < 6; i++) {
				if (i == 3) {
					if (isPro() || isPutchased(Integer.toString(i))) {
						activateWatchFace(Integer.toString(i), false);
					}
				} else {
					activateWatchFace(Integer.toString(i), false);
				}
			}
		}
	}

	/**
	 * These checks read preferences on every call, so changes from setPro, purchaseFace or
	 * deactivation show up at once.
	 */
	public boolean isPro() {
		return mProPref.getBoolean("pro", false);
	}

	public boolean isActivated(String id) {
		return mActivatedFacePref.getBoolean(id, false);
	}

	public boolean isPutchased(String id) {
		return mPurchasedFacePref.getBoolean(id, false);
	}

	public void deActivateWatchFace(String id) {
		SharedPreferences.Editor editor = mActivatedFacePref.edit();
		editor.putBoolean(id, false).commit();
	}

	private void activateWatchFace(String id, boolean firebase) {

		SharedPreferences.Editor editor = mActivatedFacePref.edit();
		editor.putBoolean(id, true).commit();
		if (firebase) {
			Bundle bundle = new Bundle();
			bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
			bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Clock " + id);
			bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "watch_face");
			FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

			// Looked up before the transaction; its premium flag is used only when no chart entry
			// exists yet.
			final WatchFace watchFace = WatchFaceRegistery.getInstance().getWatchFaceById(id);
			// Each face's counter lives at top_charts/<id>.
			DatabaseReference db = FirebaseDatabase.getInstance().getReference("top_charts").child(id);

			db.runTransaction(new Transaction.Handler() {

				@Override
				public Transaction.Result doTransaction(MutableData mutableData) {
					WatchFaceData chart = mutableData.getValue(WatchFaceData.class);
					// With nothing stored, a new record starts at 0 downloads and is incremented
					// to 1 below.
					if (chart == null) {
						chart = new WatchFaceData(id, watchFace.isPremium());
					}
					chart.incrementDownloads();
					mutableData.setValue(chart);
					return Transaction.success(mutableData);
				}

				@Override
				public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {

				}
			});
		}
	}

	public void activateWatchFace(String id) {
		activateWatchFace(id, true);
	}

	/**
	 * An empty or null SKU gives "FREE"; a SKU without a cached price gives "PREMIUM"; otherwise
	 * the cached string.
	 */
	public String getPrice(String sku) {
		String price = "FREE";
		if (!TextUtils.isEmpty(sku)) {
			price = mPricesPref.getString(sku, "PREMIUM");
		}
		return price;
	}

	public void setPrice(String sku, String price) {
		// commit writes synchronously, as do purchaseFace and setPro.
		mPricesPref.edit().putString(sku, price).commit();
	}

	public void purchaseFace(String id) {
		SharedPreferences.Editor editor = mPurchasedFacePref.edit();
		editor.putBoolean(id, true).commit();
	}

	public void setPro() {
		mProPref.edit().putBoolean("pro", true).commit();
	}

	public String getProPrice() {
		return mProPrice;
	}

	public void setProPrice(String proPrice) {
		// The field is updated first and apply writes in the background, so getProPrice returns
		// the new value at once; the same holds for the offer price and help flag.
		mProPrice = proPrice;
		mWDataPref.edit().putString(PRO_PRICE, mProPrice).apply();
	}

	public String getProOfferPrice() {
		return mProOfferPrice;
	}

	public void setProOfferPrice(String price) {
		mProOfferPrice = price;
		mWDataPref.edit().putString(PRO_OFFER_PRICE, mProOfferPrice).apply();
	}

	public boolean isHelpDisabled() {
		return mHelpDisabled;
	}

	public void disableHelp() {
		mHelpDisabled = true;
		mWDataPref.edit().putBoolean(HELP_DISABLED, mHelpDisabled).apply();
	}
}
