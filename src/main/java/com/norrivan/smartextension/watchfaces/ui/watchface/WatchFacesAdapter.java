/*
 * Binds a list of WatchFace items to grid rows showing a thumbnail, a price or "Free" label, and
 * an Install or Uninstall button. Each bind reads the activated and purchased state from
 * DataKeeper, so a notifyDataSetChanged call reflects changes made elsewhere. A click hides the
 * button, shows a progress bar and hands the row's item to InstallListener. That row stays in this
 * state until it is bound again. setItems and setInstallListener must both run before rows are
 * bound or clicked, since getItemCount and bind use them directly.
 */
package com.norrivan.smartextension.watchfaces.ui.watchface;

import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrivan.smartextension.watchfaces.R;
import com.norrivan.smartextension.watchfaces.WatchFace;
import com.norrivan.smartextension.watchfaces.data.DataKeeper;

import java.util.List;

public class WatchFacesAdapter extends RecyclerView.Adapter<WatchFacesAdapter.ViewHolder> {

    private Context context;
    private int itemLayout;
    /**
     * Held by reference, not copied, so it is the fragment's reversed list.
     */
    private List<WatchFace> items;
    /**
     * Must be set before binding, because bind calls isPro for premium rows.
     */
    private InstallListener installListener;

    public WatchFacesAdapter(Context context, int itemLayout) {
        this.context = context;
        this.itemLayout = itemLayout;
    }

    public void setInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for layout params but not attached; RecyclerView
        // adds it itself.
        View itemView = LayoutInflater.from(getContext()).inflate(itemLayout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(WatchFacesAdapter.ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<WatchFace> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private Context getContext() {
        return context;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnailView;
        private final TextView titleView;
        private final Button installButton;
        private final View mProgressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            this.thumbnailView = itemView.findViewById(R.id.watch_face_preview);
            this.titleView = itemView.findViewById(R.id.txt_face_title);
            this.installButton = itemView.findViewById(R.id.btn_activate);
            this.mProgressBar = itemView.findViewById(R.id.progress_bar);

            // The click listener is made once per holder and reads getAdapterPosition at click
            // time, so a recycled holder acts on its current row.
            installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    installButton.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    installListener.onInstallClicked(installButton, items.get(getAdapterPosition()));
                }
            });
        }

        public void bind(WatchFace watchFace) {
            // Looks up a drawable named "p_" plus the face id; getIdentifier returns 0 when none
            // exists, and the image view then keeps whatever it already shows.
            int id = getContext().getResources().getIdentifier("p_"+watchFace.getId(), "drawable", getContext().getPackageName());
            if(id != 0) {
                // The face drawable is put into layer l_p of drawable lst before being shown.
                LayerDrawable drawable = (LayerDrawable) getContext().getResources().getDrawable(R.drawable.lst);
                drawable.setDrawableByLayerId(R.id.l_p, getContext().getResources().getDrawable(id));
                thumbnailView.setImageDrawable(drawable);
            }

            boolean purchased, activated;
            DataKeeper dataKeeper = DataKeeper.getInstance(getContext());
            activated = dataKeeper.isActivated(watchFace.getId());
            purchased = dataKeeper.isPutchased(watchFace.getId());

            // Label examples: purchased gives the price plus " [Purchased]"; unpurchased with pro
            // gives the price plus " [All Access]"; neither gives the price alone. Purchased is
            // checked first, so it wins over pro.
            if(watchFace.isPremium()) {
                String payType = "";
                if (purchased)
                    payType = " [Purchased]";
                else if (installListener.isPro())
                    payType = " [All Access]";
                titleView.setText(getPrice(watchFace) + payType);
            } else {
                titleView.setText("Free");
            }

            // Reset to "Install" first so a recycled row does not keep "Uninstall".
            installButton.setText("Install");

            if(activated)
                installButton.setText("Uninstall");

            // Undoes the click's hidden button and visible progress bar.
            installButton.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
        }

        private String getPrice(WatchFace watchFace)
        {
            // The price is keyed by the face's SKU, not its id.
            return DataKeeper.getInstance(getContext()).getPrice(watchFace.getSku());
        }
    }

    /**
     * Implemented by WatchFaceFragment, which handles clicks and supplies the pro flag for labels.
     */
    public interface InstallListener {
        void onInstallClicked(Button button, WatchFace watchFace);
        boolean isPro();
    }
}
