/*
 * Hosts a four-page pager and the one ShopKeeper that every purchase and upgrade goes through; the
 * shop is created in onCreate and disposed in onDestroy. The activity listens to the shop, and it
 * turns shop events, upgrades and a successful remote config fetch into in-process broadcasts that
 * the pages react to. Fragments reach the shop, other pages, the help dialog and re-registration
 * only through the public methods here. Activity results go to the shop before any other handling.
 */
package com.norrivan.smartextension.watchfaces;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrivan.smartextension.watchfaces.data.DataKeeper;
import com.norrivan.smartextension.watchfaces.shop.ShopKeeper;
import com.norrivan.smartextension.watchfaces.ui.BaseActivity;
import com.norrivan.smartextension.watchfaces.ui.help.HelpActivity;
import com.norrivan.smartextension.watchfaces.ui.home.HomeFragment;
import com.norrivan.smartextension.watchfaces.ui.watchface.WatchFaceFragment;

/**
 * The launcher: a toolbar over the pages Home, All, Premium and Free. It owns the shop the pages
 * buy through, and tells the home page when the shop or the remote config changes.
 */
public class MainActivity extends BaseActivity implements ShopKeeper.IShopListener {

	/**
	 * Titles are indexed by page position. getCount uses the length of this array, so adding a
	 * page needs both a title here and a case in getItem.
	 */
	private static final String[] PAGE_TITLES = { "Home", "All", "Premium", "Free" };
	private static final int PAGE_ALL = 1;
	private static final int PAGE_PREMIUM = 2;
	private static final int PAGE_FREE = 3;

	private ViewPager mViewPager;
	private ShopKeeper mShopKeeper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setSupportActionBar(findViewById(R.id.toolbar));
		mViewPager = findViewById(R.id.view_pager);
		mViewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));

		mShopKeeper = new ShopKeeper(this);
		mShopKeeper.setListener(this);
		fetchRemoteConfig();
	}

	private void fetchRemoteConfig() {
		final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		// The listener is scoped to this activity, so a fetch that completes after the activity
		// stops is not reported. A failed fetch broadcasts nothing, and the values already active
		// stay in use.
		remoteConfig.fetch().addOnCompleteListener(this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if (task.isSuccessful()) {
					// Activation comes before the broadcast, so receivers of the broadcast read
					// the new values.
					remoteConfig.activateFetched();
					sendLocalBroadcast("remoteConfigChanged");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The shop sees each result first. Only the results it does not handle reach the default
		// handling, which passes them on to the fragments.
		if (!mShopKeeper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shop is released last, after super, and mShopKeeper must not be used once this has
		// run.
		mShopKeeper.dispose();
	}

	public void showAll() {
		mViewPager.setCurrentItem(PAGE_ALL);
	}

	public void showPremium() {
		mViewPager.setCurrentItem(PAGE_PREMIUM);
	}

	public void showFree() {
		mViewPager.setCurrentItem(PAGE_FREE);
	}

	/**
	 * Buys the offer SKU while remote config has an offer, as the promo screen shows its price.
	 */
	public void unlockAllAccess() {
		boolean started;
		if (FirebaseRemoteConfig.getInstance().getBoolean("has_offer")) {
			started = mShopKeeper.goProOffer(this);
		} else {
			started = mShopKeeper.goPro(this);
		}
		// A false result means no purchase flow started. The short toast is the only report of it.
		if (!started) {
			Toast.makeText(this, "Service busy! Please try again.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * When the flow cannot start, the listener hears it failed, so its card's button comes back.
	 */
	public void purchaseWatch(String id, ShopKeeper.IPurchaseListener listener) {
		if (!mShopKeeper.purchaseWatch(id, this, listener)) {
			listener.onPurchaseFailed();
		}
	}

	/**
	 * Asks for the extension's registration again with the register request that the receiver
	 * hands to ClockWidgetExtensionService.
	 */
	public void reRegister() {
		sendBroadcast(new Intent(
				"com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST"));
	}

	public void showInstallInstructions() {
		final DataKeeper dataKeeper = DataKeeper.getInstance(this);
		// Once the user picks "Don't show again", disableHelp makes every later call return here
		// without showing a dialog.
		if (dataKeeper.isHelpDisabled()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("Watch face installed")
				.setMessage("See how to show it on your SmartWatch 2.")
				.setPositiveButton("Instructions", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(MainActivity.this, HelpActivity.class));
					}
				})
				.setNegativeButton("Don't show again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dataKeeper.disableHelp();
					}
				}).show();
	}

	public void openAppPageInGooglePlay() {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + getPackageName())));
	}

	/**
	 * Stores each premium face's price before the home page hears of it.
	 */
	@Override
	public void onShopOpened(String price) {
		DataKeeper dataKeeper = DataKeeper.getInstance(this);
		// Only premium faces carry SKUs. If the shop returns no price for a face's SKU, the face
		// keeps whatever price was stored earlier.
		for (WatchFace face : WatchFaceRegistery.getInstance().getPremium()) {
			String facePrice = mShopKeeper.getPriceFor(face.getSku());
			if (facePrice != null) {
				dataKeeper.setPrice(face.getSku(), facePrice);
			}
		}
		sendLocalBroadcast("shopOpened");
	}

	@Override
	public void onShopOpenFailed() {
	}

	@Override
	public void onUpgradeSuccess() {
		Toast.makeText(this, "Upgrade success", Toast.LENGTH_SHORT).show();
		// The pages learn of the upgrade only through this broadcast; the toast on its own changes
		// no screen.
		sendLocalBroadcast("proUnlocked");
	}

	@Override
	public void onUpgradeFailed() {
	}

	private void sendLocalBroadcast(String action) {
		// Local broadcasts stay inside the app process. Each action string must exactly match the
		// filter of the receiver that listens for it.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
	}

	/**
	 * The class is static, so it holds no reference to the activity. FragmentPagerAdapter calls
	 * getItem only for a position that has no fragment yet; it tags each fragment
	 * android:switcher:<pager id>:<position>, and the tests look fragments up by that tag.
	 */
	private static class PagesAdapter extends FragmentPagerAdapter {

		PagesAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The argument to newInstance does not follow the page index: All passes 0, Free
			// passes 1 and Premium passes 2. Any other position, which in practice is only 0,
			// gives the home page.
			switch (position) {
				case PAGE_ALL:
					return WatchFaceFragment.newInstance(0);
				case PAGE_PREMIUM:
					return WatchFaceFragment.newInstance(2);
				case PAGE_FREE:
					return WatchFaceFragment.newInstance(1);
				default:
					return new HomeFragment();
			}
		}

		@Override
		public int getCount() {
			return PAGE_TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// A position outside 0 to 3 would throw, but the pager asks only for positions below
			// getCount.
			return PAGE_TITLES[position];
		}
	}
}
