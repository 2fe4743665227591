/*
 * Lists the watch faces of one type in a two-column grid and reacts to each row's install button
 * by uninstalling, activating for free, or starting a purchase. newInstance stores the type in the
 * arguments, and setupRecyclerView reads it back when the view is created. Activation state lives
 * in DataKeeper, and MainActivity is told to reRegister after each change. Purchase results come
 * back through the IPurchaseListener callbacks, because the fragment passes itself to
 * purchaseWatch. The adapter calls back into isPro to label rows.
 */
package com.norrivan.smartextension.watchfaces.ui.watchface;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norrivan.smartextension.watchfaces.MainActivity;
import com.norrivan.smartextension.watchfaces.R;
import com.norrivan.smartextension.watchfaces.WatchFace;
import com.norrivan.smartextension.watchfaces.WatchFaceRegistery;
import com.norrivan.smartextension.watchfaces.data.DataKeeper;
import com.norrivan.smartextension.watchfaces.shop.ShopKeeper;
import com.norrivan.smartextension.watchfaces.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;

public class WatchFaceFragment extends BaseFragment
        implements ShopKeeper.IPurchaseListener, WatchFacesAdapter.InstallListener {

    /**
     * Key for the type argument, written by newInstance and read in setupRecyclerView.
     */
    private static final String ARG_TYPE = "type";

    private WatchFacesAdapter adapter;
    /**
     * Reversed copy of the registry's list; the adapter holds this same list object.
     */
    private ArrayList<WatchFace> items;

    /**
     * Create the fragment through this factory, since setupRecyclerView reads the type from
     * getArguments.
     */
    public static WatchFaceFragment newInstance(int type)
    {
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        WatchFaceFragment fragment = new WatchFaceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a view with id recycler_view, which setupRecyclerView casts to
        // RecyclerView.
        setContentView(R.layout.fragment_watch_faces);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The span count of 2 matches the column count given to the item decoration below, so
        // change both together.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ItemDecorationAlbumColumns(
                getResources().getDimensionPixelSize(R.dimen.spacing_xsmall),
                2));

        // Show the registry's items in reverse order
        items = (ArrayList<WatchFace>) WatchFaceRegistery.getInstance().getItems(getArguments().getInt(ARG_TYPE)).clone();
        // clone gives a shallow copy, so reversing it leaves the registry's list order as it was
        // while the WatchFace objects stay shared.
        Collections.reverse(items);

        adapter = new WatchFacesAdapter(getContext(), R.layout.item_clock_face_list);
        adapter.setItems(items);
        adapter.setInstallListener(this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onInstallClicked(Button button, WatchFace watchFace) {

        boolean purchased, activated, paying;
        paying = isPro();
        DataKeeper dataKeeper = DataKeeper.getInstance(getContext());
        activated = dataKeeper.isActivated(watchFace.getId());
        purchased = dataKeeper.isPutchased(watchFace.getId());

        // An active face is always uninstalled here, whether or not it is premium or purchased.
        if(activated) {
            dataKeeper.deActivateWatchFace(watchFace.getId());
            ((MainActivity)getActivity()).reRegister();
            notifyData(false);
            button.setText("...");
        } else {
            // Examples: a premium face that is unpurchased and not pro starts a purchase; a
            // premium face that is purchased, or any face for a pro user, activates directly; a
            // non-premium face always activates.
            if(watchFace.isPremium() && !purchased && !paying) {
                // start purchase flow.
                button.setText("...");
                ((MainActivity)getActivity()).purchaseWatch(watchFace.getId(), this);
            } else {
                // activate freely.
                dataKeeper.activateWatchFace(watchFace.getId());
                ((MainActivity)getActivity()).reRegister();
                notifyData(true);
                button.setText("...");
            }
        }
    }

    /**
     * Posts the refresh 2000 ms later on a Handler bound to the calling thread's looper.
     * notifyDataSetChanged rebinds the rows, which hides the progress bar and restores the button
     * text. The fragment may be detached by then, so the context is checked before the toast.
     */
    private void notifyData(final boolean isInstall) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
                if(isInstall)
                    showInstallInstructions();

                if(getContext() != null) {
                    Toast.makeText(getContext(), "Watch face " + (isInstall ? " installed." : " uninstalled."), Toast.LENGTH_SHORT).show();
                }
            }
        }, 2000);
    }

    private void showInstallInstructions()
    {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null)
            activity.showInstallInstructions();
    }

    @Override
    public boolean isPro() {
        // DataKeeper's pro flag also decides the " [All Access]" label in the adapter.
        return DataKeeper.getInstance(getContext()).isPro();
    }

    @Override
    public void onPurchaseSuccess(String id) {
        ((MainActivity) getActivity()).reRegister();
        // Rebinding restores the button that the click hid and shows the new state.
        adapter.notifyDataSetChanged();
        showInstallInstructions();
        Toast.makeText(getContext(), "Watch face installed.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPurchaseFailed() {
        new AlertDialog.Builder(getContext())
                .setMessage("Failed to complete purchase. Please try again later.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
        // Without this rebind, the clicked row would keep its progress bar and hidden button after
        // the dialog.
        adapter.notifyDataSetChanged();

    }
}
