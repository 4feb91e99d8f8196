/*
 * Lists purchasable rewards in a RecyclerView, each card showing the reward's name, its price
 * formatted with a currency symbol, and a thumbnail loaded through the shared Volley ImageLoader.
 * Callers fill the public rewards list directly and must notify the adapter, as this class never
 * does. A tap on a card hands the PurchasableReward to the OnRewardClickListener.
 */
package com.example.levelup.whitelabel.app.ui.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.levelup.whitelabel.app.core.model.PurchasableReward;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.ui.util.ImageLoaderUtil;
import com.meldelia.levelup.ui.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link android.support.v7.widget.RecyclerView.Adapter} which displays a list of purchasable rewards.
 */
public final class PurchasableRewardAdapter extends RecyclerView.Adapter<PurchasableRewardAdapter.RewardViewHolder> {
    /**
     * Kept only to format prices in onBindViewHolder, which needs a Context for the currency
     * symbol.
     */
    private final Context context;
    /**
     * Obtained once from ImageLoaderUtil and shared by all rows for loading thumbnails into
     * NetworkImageView.
     */
    private final ImageLoader imageLoader;
    private final OnRewardClickListener listener;
    public List<PurchasableReward> rewards;

    public PurchasableRewardAdapter(Context context, OnRewardClickListener listener) {
        this.context = context;
        this.imageLoader = ImageLoaderUtil.getImageLoader(context);
        this.listener = listener;
        this.rewards = new ArrayList<>();
    }

    @Override
    public final RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.levelup_treats_gift_treats_card_item, parent, false);
        return new RewardViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RewardViewHolder holder, int position) {
        final PurchasableReward reward = rewards.get(position);

        // The reward's raw price amount becomes a MonetaryValue, the same type the JSON adapter
        // builds from a bare long, and the context supplies the currency symbol for display.
        MonetaryValue monetaryValue = new MonetaryValue(reward.getPriceAmount());
        holder.costView.setText(monetaryValue.getFormattedAmountWithCurrencySymbol(context));

        // A reward without a thumbnail URL gets a placeholder background and a hidden image view;
        // one with a URL shows the image view again, as a reused row may have hidden it.
        if (reward.getThumbnailURL() != null) {
            holder.thumbnailView.setBackgroundResource(0);
            holder.thumbnailView.setVisibility(View.VISIBLE);
            holder.thumbnailView.setImageUrl(reward.getThumbnailURL(), imageLoader);
        } else {
            holder.thumbnailView.setBackgroundResource(R.drawable.pret_treat_popcorn_placeholder);
            holder.thumbnailView.setVisibility(View.INVISIBLE);
        }

        holder.nameView.setText(reward.getName());

        // The click lambda captures this row's reward, so a recycled holder reports the reward it
        // was last bound to.
        holder.itemView.setOnClickListener(view -> notifyRewardClick(reward, view));
    }

    @Override
    public final int getItemCount() {
        return rewards.size();
    }

    private void notifyRewardClick(PurchasableReward reward, View view) {
        listener.onRewardClick(reward);
    }

    /**
     * Implement this to be notified when an item is clicked, and which item was clicked.
     */
    public interface OnRewardClickListener {
        void onRewardClick(PurchasableReward reward);
    }

    /**
     * A {@link android.support.v7.widget.RecyclerView.ViewHolder} that holds {@link PurchasableReward}s to show
     * their bindings.
     */
    public final class RewardViewHolder extends RecyclerView.ViewHolder {
        public TextView costView;
        public NetworkImageView thumbnailView;
        public TextView nameView;

        /**
         * Looks up the three card views once, so each later bind reuses them instead of searching
         * the layout again.
         */
        public RewardViewHolder(View view) {
            super(view);

            costView = ViewUtil.findView(view, R.id.levelup_treats_gift_treats_card_cost);
            thumbnailView = ViewUtil.findView(view, R.id.levelup_treats_gift_treats_card_image);
            nameView = ViewUtil.findView(view, R.id.levelup_treats_gift_treats_card_name);
        }
    }
}
