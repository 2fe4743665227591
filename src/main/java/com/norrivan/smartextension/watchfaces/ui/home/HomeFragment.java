/*
 * Shows the home screen as a vertical list of cards built by HomeCardsAdapter, whose count and
 * card types depend on DataKeeper.isPro(). Pro users see pro, face list, rate, face list, face
 * list; other users see upgrade, face list, ad, rate, face list, face list. Each face-list card
 * hosts a horizontal WatchFacesAdapter fed by getFaceListItems. Install taps go through DataKeeper
 * and the host MainActivity, and purchase results come back through IPurchaseListener. While the
 * fragment is started, local broadcasts rebuild every card.
 */
package com.norrivan.smartextension.watchfaces.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norrivan.smartextension.watchfaces.MainActivity;
import com.norrivan.smartextension.watchfaces.R;
import com.norrivan.smartextension.watchfaces.WatchFace;
import com.norrivan.smartextension.watchfaces.WatchFaceRegistery;
import com.norrivan.smartextension.watchfaces.data.DataKeeper;
import com.norrivan.smartextension.watchfaces.shop.ShopKeeper;
import com.norrivan.smartextension.watchfaces.ui.base.BaseFragment;
import com.norrivan.smartextension.watchfaces.ui.watchface.WatchFacesAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeFragment extends BaseFragment {

    private DataKeeper mDataKeeper;

    private HomeCardsAdapter mAdapter;
    /**
     * Registered only between onStart and onStop. Every action it receives rebuilds all cards,
     * because the card count and types depend on the pro flag and the offer state.
     */
    private final BroadcastReceiver mShopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateAllAccessCard();
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared DataKeeper whose isPro answer drives every card-count and card-type decision
        // below.
        mDataKeeper = DataKeeper.getInstance(getContext());
        setContentView(R.layout.fragment_home);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setup();
        // setup has to run first, because updateAllAccessCard calls notifyDataSetChanged on the
        // adapter that setup creates.
        updateAllAccessCard();
    }

    @Override
    public void onStart() {
        super.onStart();
        // These are local broadcasts, so only senders inside this app that use
        // LocalBroadcastManager reach mShopReceiver.
        IntentFilter intentFilter = new IntentFilter("shopOpened");
        intentFilter.addAction("proUnlocked");
        intentFilter.addAction("remoteConfigChanged");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mShopReceiver,
                intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the receiver never runs while the fragment is
        // stopped.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mShopReceiver);
    }

    private void updateAllAccessCard() {
        // Rebinds every card rather than only the first, since toggling pro changes the count from
        // 6 to 5 and shifts the types at positions 0, 2 and 3.
        mAdapter.notifyDataSetChanged();
        // Analytics: Present offer
        FirebaseRemoteConfig fbRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The event is logged on every call while has_offer is true: once when the view is created
        // and again on each received broadcast.
        if (fbRemoteConfig.getBoolean("has_offer")) {
            final Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "offer");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, FirebaseRemoteConfig
                    .getInstance().getString("offer_title"));
            bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, "home_card");
            FirebaseAnalytics.getInstance(getContext()).logEvent(
                    FirebaseAnalytics.Event.PRESENT_OFFER, bundle);
        }
    }

    private void setup() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Not marked fixed-size; the item count switches between 5 and 6 with the pro flag.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HomeCardsAdapter();
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * This cast, like those in the other click handlers, requires the host activity to be
     * MainActivity.
     */
    private void onUpgradeClicked() {
        ((MainActivity) getActivity()).unlockAllAccess();
    }

    /**
     * Builds the faces for face-list index 0 to 2. Indices 1 and 2 take the newest six premium or
     * free faces, newest first. Any other index returns the full getAll list.
     */
    private List<WatchFace> getFaceListItems(int pos) {
        final WatchFaceRegistery registry = WatchFaceRegistery.getInstance();
        List<WatchFace> list = registry.getAll();
        switch (pos){
            case 0:
                // subList ends are exclusive, so this takes registry positions 29–32 and 65–70, 10
                // faces in all, and needs at least 71 registered faces.
                list = new ArrayList<>(registry.getAll().subList(29, 33));
                list.addAll(new ArrayList<>(registry.getAll().subList(65, 71)));
                break;
            case 1:
                list = registry.getPremium();
                // subList(size-6, size) gives the last 6 faces. For example, with 20 premium
                // faces it takes indices 14–19, and after reversing, 19 comes first. At least 6
                // faces are needed.
                list = new ArrayList<>(list.subList(list.size() - 6, list.size()));
                // Because the sublist was copied first, reverse reorders only the copy and not the
                // list that getPremium returned.
                Collections.reverse(list);
                break;
            case 2:
                list = registry.getFree();
                // Same newest-six rule as case 1, applied to free faces, so at least 6 free faces
                // are needed.
                list = new ArrayList<>(list.subList(list.size() - 6, list.size()));
                Collections.reverse(list);
                break;
        }
        return list;
    }

    /**
     * Titles follow the same 0–2 index as getFaceListItems; any other index yields null.
     */
    private String getFaceListTitle(int position) {
        String title = null;
        switch (position) {
            case 0: title = "Christmas Special"; break;
            case 1: title = "New Premium";       break;
            case 2: title = "New Free";          break;
        }
        return title;
    }


    /**
     * Index 0 calls showAll, since that list draws from getAll, while indices 1 and 2 open the
     * premium and free screens that match their lists.
     */
    private void onMoreClicked(int position) {
        switch (position) {
            case 0: ((MainActivity) getActivity()).showAll();     break;
            case 1: ((MainActivity) getActivity()).showPremium(); break;
            case 2: ((MainActivity) getActivity()).showFree();    break;
        }
    }


    private void showPremium() {
        ((MainActivity) getActivity()).showPremium();
    }

    /**
     * Does nothing once the fragment is detached, which can happen because notifyData calls this
     * 2000 ms later and onPurchaseSuccess calls it from a purchase callback.
     */
    private void showInstallInstructions() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
           activity.showInstallInstructions();
        }
    }


    /**
     * Maps positions to card types through the pro flag. getItemCount and getItemViewType must
     * stay in step with getFaceListIndex, which picks the list that each FACE_LIST_CARD position
     * shows.
     */
    class HomeCardsAdapter extends RecyclerView.Adapter<HomeCardsAdapter.ViewHolder> {
        private final int UPGRADE_CARD = 0;
        private static final int PRO_CARD = 1;
        private final int FACE_LIST_CARD = 2;
        private final int RATE_CARD = 3;
        private final int AD_CARD = 4;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than these five leaves holder null; getItemViewType produces only
            // these five.
            ViewHolder holder = null;
            View itemView;
            if (viewType == UPGRADE_CARD) {
                itemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.card_all_access, parent, false);
                holder = new UpgradeCardHolder(itemView);
            } else if (viewType == PRO_CARD) {
                itemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.card_premium_all_access_unlocked, parent, false);
                holder = new ProCardHolder(itemView);
            } else if (viewType == FACE_LIST_CARD) {
                itemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.card_face_group, parent, false);
                holder = new FaceListViewHolder(itemView);
            } else if (viewType == RATE_CARD) {
                itemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.card_rate_us, parent, false);
                holder = new RateCardHolder(itemView);
            } else if (viewType == AD_CARD) {
                itemView = LayoutInflater.from(getContext()).inflate(
                        R.layout.card_home_ad, parent, false);
                holder = new AdCardHolder(itemView);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Each holder decides what to do with the position; only face-list holders use it.
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            // Non-pro users get one extra card, the ad at position 2, so from position 2 on the
            // pro layout sits one position earlier (rate is at 3 for non-pro users and at 2 for
            // pro users).
            return mDataKeeper.isPro() ? 5 : 6;
        }

        @Override
        public int getItemViewType(int position) {
            // The default FACE_LIST_CARD covers positions 1, 4 and 5, plus position 3 for pro
            // users.
            int viewType = FACE_LIST_CARD;
            switch (position) {
                case 0: viewType = mDataKeeper.isPro() ? PRO_CARD : UPGRADE_CARD;  break;
                case 1: break;
                case 2: viewType = mDataKeeper.isPro() ? RATE_CARD : AD_CARD;      break;
                case 3: viewType = mDataKeeper.isPro() ? FACE_LIST_CARD : RATE_CARD;   break;
                case 4: break;
                case 5: break;
            }
            return viewType;
        }

        abstract class ViewHolder extends RecyclerView.ViewHolder {
            public ViewHolder(View itemView) {
                super(itemView);
            }

            public abstract void bind(int position);
        }

        /**
         * Face-list card: a titled horizontal strip of faces whose install buttons report here. It
         * also receives the results of purchases it starts through MainActivity.
         */
        class FaceListViewHolder extends ViewHolder implements WatchFacesAdapter.InstallListener,
                ShopKeeper.IPurchaseListener {

            private final TextView mTitleView;
            private final WatchFacesAdapter mFacesAdapter;

            public FaceListViewHolder(View itemView) {
                super(itemView);
                mTitleView = itemView.findViewById(R.id.text_title);

                RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                        LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setHasFixedSize(true);

                MarginItemDecoration faceListItemDecoration = new MarginItemDecoration(
                        getResources().getDimensionPixelSize(R.dimen.spacing_small));
                recyclerView.addItemDecoration(faceListItemDecoration);

                itemView.findViewById(R.id.title_row).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses the holder's current adapter position, not the one passed to bind,
                        // so after recycling a tap opens the screen for the list this view shows
                        // now.
                        onMoreClicked(getFaceListIndex(getAdapterPosition()));
                    }
                });

                // One inner adapter per holder, created once; bind only swaps its items, so a
                // recycled holder reuses the same horizontal list.
                mFacesAdapter = new WatchFacesAdapter(getContext(), R.layout.item_clock_face_home);
                mFacesAdapter.setInstallListener(this);
                recyclerView.setAdapter(mFacesAdapter);
            }

            @Override
            public void bind(int position) {
                // Title and items both go through getFaceListIndex. For example, non-pro position
                // 4 gives index 1, so the card reads "New Premium" and shows the newest six
                // premium faces.
                mTitleView.setText(getFaceListTitle(getFaceListIndex(position)));
                mFacesAdapter.setItems(getFaceListItems(getFaceListIndex(position)));
            }

            /**
             * Maps an adapter position to a face-list index. Position 1 maps to 0, 3 (a list only
             * for pro users) maps to 1, 4 maps to 2 for pro users and to 1 otherwise, and 5 maps
             * to 2. Anything else gives 0.
             */
            private int getFaceListIndex(int position) {
                int faceListIndex = 0;
                switch (position) {
                    case 1:
                        faceListIndex = 0;
                        break;
                    case 3:
                        faceListIndex = 1;
                        break;
                    case 4:
                        faceListIndex = mDataKeeper.isPro() ? 2 : 1;
                        break;
                    case 5:
                        faceListIndex = 2;
                        break;
                }
                return faceListIndex;
            }

            /**
             * Three cases. An activated face is deactivated. A premium face that is neither
             * purchased nor covered by pro starts a purchase, with the result arriving in
             * onPurchaseSuccess or onPurchaseFailed. Any other face is activated at once, and both
             * direct paths call reRegister on the host and then schedule the delayed refresh.
             */
            @Override
            public void onInstallClicked(Button button, WatchFace watchFace) {
                boolean pro = isPro();
                DataKeeper dataKeeper = DataKeeper.getInstance(getContext());
                boolean watchFaceInstalled = dataKeeper.isActivated(watchFace.getId());
                boolean watchFacePurchased = dataKeeper.isPutchased(watchFace.getId());
                if (watchFaceInstalled) {
                    dataKeeper.deActivateWatchFace(watchFace.getId());
                    ((MainActivity) getActivity()).reRegister();
                    notifyData(false);
                    button.setText("Uninstalling...");
                } else {
                    if (watchFace.isPremium() && !watchFacePurchased && !pro) {
                        // The purchase path schedules no delayed refresh; the strip is refreshed
                        // in onPurchaseSuccess or onPurchaseFailed instead.
                        button.setText("Installing...");
                        ((MainActivity)getActivity()).purchaseWatch(watchFace.getId(), this);
                    } else {
                        dataKeeper.activateWatchFace(watchFace.getId());
                        ((MainActivity) getActivity()).reRegister();
                        notifyData(true);
                        button.setText("Installing...");
                    }
                }
            }

            /**
             * Waits 2000 ms before refreshing the list and showing the toast, so the button keeps
             * its "...ing" text until then. The Handler posts to the looper of the calling thread.
             * The fragment may be detached by then, so the toast needs a context.
             */
            private void notifyData(final boolean isInstalling) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFacesAdapter.notifyDataSetChanged();

                        // Install instructions follow installs only, never uninstalls.
                        if (isInstalling) {
                            showInstallInstructions();
                        }

                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Watch face " +
                                    (isInstalling ? " installed." : " uninstalled."), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, 2000);
            }

            @Override
            public boolean isPro() {
                // Reads the flag from DataKeeper on each call; onInstallClicked also uses it for
                // its premium check.
                return DataKeeper.getInstance(getContext()).isPro();
            }

            /**
             * Purchase callback for the purchaseWatch call in onInstallClicked. Unlike the direct
             * install path, it refreshes and shows the toast at once, with no 2000 ms delay.
             */
            @Override
            public void onPurchaseSuccess(String id) {
                ((MainActivity) getActivity()).reRegister();
                mFacesAdapter.notifyDataSetChanged();
                showInstallInstructions();
                Toast.makeText(getContext(), "Watch face installed.", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPurchaseFailed() {
                // Shows an alert, then rebinds the strip whose install button was set to
                // "Installing..." when the purchase started.
                new AlertDialog.Builder(getContext())
                        .setMessage("Failed to complete purchase. Please try again later.")
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                mFacesAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Upsell card shown at position 0 to non-pro users; a tap anywhere on it starts the
         * unlock.
         */
        class UpgradeCardHolder extends ViewHolder {

            private TextView mActualPriceView;
            private TextView mPriceView;
            private final TextView mOfferView;

            public UpgradeCardHolder(View itemView) {
                super(itemView);
                mActualPriceView = itemView.findViewById(R.id.text_actual_price);
                mPriceView = itemView.findViewById(R.id.text_price);
                mOfferView = itemView.findViewById(R.id.text_offer);

                // Adds the strike-through flag once, while keeping the view's other paint flags,
                // so this view can show the regular price crossed out next to an offer price.
                mActualPriceView.setPaintFlags(mActualPriceView.getPaintFlags() |
                        Paint.STRIKE_THRU_TEXT_FLAG);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onUpgradeClicked();
                    }
                });
            }

            /**
             * Reads remote config and DataKeeper on every bind, so a remoteConfigChanged refresh
             * picks up new values. With has_offer, the offer title and offer price show beside the
             * struck regular price; without it, the regular price shows alone and the struck field
             * is emptied.
             */
            @Override
            public void bind(int position) {
                FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
                boolean hasOffer = remoteConfig.getBoolean("has_offer");
                if (hasOffer) {
                    mOfferView.setText(remoteConfig.getString("offer_title"));
                    mOfferView.setVisibility(View.VISIBLE);
                    mPriceView.setText(mDataKeeper.getProOfferPrice());
                    mActualPriceView.setText(mDataKeeper.getProPrice());
                } else {
                    mOfferView.setVisibility(View.GONE);
                    mPriceView.setText(mDataKeeper.getProPrice());
                    mActualPriceView.setText("");
                }
            }
        }

        /**
         * Card at position 0 for pro users; a tap opens the premium list.
         */
        class ProCardHolder extends ViewHolder {

            public ProCardHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showPremium();
                    }
                });
            }

            @Override
            public void bind(int position) {}
        }

        /**
         * Ad card, shown at position 2 and only to non-pro users.
         */
        class AdCardHolder extends ViewHolder {
            private final NativeExpressAdView adView;
            public AdCardHolder(View itemView) {
                super(itemView);
                // Setup ad
                adView = itemView.findViewById(R.id.adView);
            }

            @Override
            public void bind(int position) {
                // Setup ad
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice("F8D3420FB53A7741A7AEC3DEF92DA730")
                        .build();
                // A new request is built and loaded on every bind, so each rebind, including each
                // broadcast-driven refresh, starts a new ad load.
                adView.loadAd(request);
            }
        }

        /**
         * Rate card, at position 2 for pro users and 3 for others; the card and its button share
         * this click handler.
         */
        class RateCardHolder extends ViewHolder implements View.OnClickListener {

            public RateCardHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                itemView.findViewById(R.id.button_rate).setOnClickListener(this);
            }

            @Override
            public void bind(int position) {}
            @Override
            public void onClick(View view) {
                // Analytics: Rating expressed
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_LOCATION_ID, "home_card");
                // Logs a custom express_rating event before handing off to the host's store-page
                // method.
                FirebaseAnalytics.getInstance(getContext()).logEvent("express_rating",
                        bundle);

                ((MainActivity) getActivity()).openAppPageInGooglePlay();
            }
        }
    }
}
