package com.example.levelup.whitelabel.app.ui.menu;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.core.model.RewardList;
import com.meldelia.levelup.core.net.request.factory.RewardImageRequestFactory;
import com.meldelia.levelup.ui.adapter.ParcelableListAdapter;
import com.meldelia.levelup.ui.util.ImageLoaderUtil;
import com.meldelia.levelup.ui.util.ViewUtil;

/**
 * Adapter to display a list of rewards to the user.
 */
public final class RewardListAdapter extends ParcelableListAdapter {

    /**
     * The interface through which changes to a reward's pause state should be communicated.
     */
    public interface RewardPauseListener {

        /**
         * Called when the pause state of a reward should be changed.
         *
         * @param rewardId the ID of the reward to pause.
         * @param isPaused {@code true} if the reward should be paused; {@code false} if it should be unpaused.
         */
        void onPauseChanged(String rewardId, boolean isPaused);
    }

    /**
     * The view holder for list items.
     */
    static final class RewardViewHolder {
        /**
         * The top-level view for the item.
         */
        final View itemView;

        /**
         * The {@link android.widget.TextView} showing the reward's title.
         */
        final TextView titleView;

        /**
         * The {@link android.widget.TextView} showing the reward's description, if it exists.
         */
        final TextView descriptionView;

        /**
         * The {@link android.widget.ImageView} showing the reward's image.
         */
        final NetworkImageView imageView;

        /**
         * The {@link SwitchCompat} which controls the reward's paused state.
         */
        final SwitchCompat pauseSwitch;

        /**
         * Creates a new {@link RewardViewHolder}, loading references to the views from the provided {@link View}.
         *
         * @param view the {@link View} which contains all relevant views.
         */
        public RewardViewHolder(final View view) {
            itemView = view;
            titleView = (TextView) ViewUtil.findView(view, R.id.levelup_merchant_rewards_list_item_title);
            descriptionView = (TextView) ViewUtil.findView(view, R.id.levelup_merchant_rewards_list_item_description);
            imageView = (NetworkImageView) ViewUtil.findView(view, R.id.levelup_merchant_rewards_list_item_image);
            pauseSwitch = (SwitchCompat) ViewUtil.findView(view, R.id.levelup_merchant_rewards_list_item_switch);
        }
    }

    /**
     * Used to request images over the network.
     */
    private final ImageLoader imageLoader;

    /**
     * The interface for communicating pause updates.
     */
    private final RewardPauseListener pauseListener;

    /**
     * Creates a new {@link RewardListAdapter}, initializing internal state.
     *
     * @param context the calling {@link Context}.
     * @param pauseListener the interface for notifying the rest of the application when a reward's pause state has
     *         changed.
     */
    public RewardListAdapter(final Context context, final RewardPauseListener pauseListener) {
        imageLoader = ImageLoaderUtil.getImageLoader(context);
        this.pauseListener = pauseListener;
    }

    /**
     * Shows these rewards.
     */
    public final void setRewards(final RewardList rewards) {
        setItems(rewards);
    }

    @Override
    public final int getItemLayoutResId() {
        return R.layout.levelup_merchant_reward_list_item;
    }

    @Override
    public final void bindView(final View view, final Parcelable item) {
        final Reward reward = (Reward) item;

        // A null item leaves the view exactly as it was, including any earlier reward's content.
        if (null != reward) {
            // The holder is built once per view and kept in its tag, so a recycled row reuses its
            // looked-up child views.
            if (null == view.getTag()) {
                view.setTag(new RewardViewHolder(view));
            }

            final RewardViewHolder holder = (RewardViewHolder) view.getTag();
            final RewardPauseListener listener = pauseListener;

            final Resources res = holder.itemView.getResources();
            holder.titleView.setText(reward.getTitle());
            holder.descriptionView.setText(reward.getDescription());

            // If the image request cannot be built, the row still gets its text, switch and
            // colors.
            try {
                com.meldelia.levelup.core.net.ApiRequest request = new RewardImageRequestFactory(
                        holder.itemView.getContext(),
                        new com.meldelia.levelup.core.net.DefaultAccessTokenRetriever()).buildGetRewardImageRequest(reward.getId());
                holder.itemView.getContext();
                holder.imageView.setImageUrl(request.getUrl().toString(), imageLoader);
            } catch (com.meldelia.levelup.core.net.ApiRequest.BadUrlException e) {
                // Don't add the image then.
            }

            final boolean claimBankingEnabled =
                    res.getBoolean(R.bool.levelup_enable_claim_banking);
            // The switch shows only when the reward is pausable and the
            // levelup_enable_claim_banking resource is true. Otherwise it is GONE and takes no
            // space.
            holder.pauseSwitch.setVisibility((reward.isPausable()
                    && claimBankingEnabled) ? View.VISIBLE : View.GONE);
            // A recycled view still carries the previous reward's listener. Without clearing it
            // first, the setChecked below could fire it and report a pause change for the wrong
            // reward.
            holder.pauseSwitch.setOnCheckedChangeListener(null);
            // Checked means active, so a paused reward shows the switch off.
            holder.pauseSwitch.setChecked(!reward.isPaused());
            holder.pauseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton view, final boolean isChecked) {
                    // Only a toggle away from the shown state gets past this test. For example, a
                    // paused reward (isPaused true) is shown unchecked. Checking it gives true ==
                    // true, so the listener is asked to set paused to false. A callback that
                    // matches the reward's current state sends nothing.
                    if (reward.isPaused() == isChecked) {
                        listener.onPauseChanged(reward.getId(), !reward.isPaused());

                    }
                }
            });

            // Each branch sets the background, image alpha and both text colors, because a
            // recycled view may still hold the other state's styling.
            if (reward.isPaused()) {
                //Paused rewards display a different background and image opacity
                holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                                holder.itemView.getContext(),
                                R.color.levelup_merchant_reward_background_paused));
                holder.imageView.setAlpha(.5f);
                holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                        R.color.levelup_merchant_reward_text_color_paused));
                holder.descriptionView.setTextColor(ContextCompat
                        .getColor(holder.itemView.getContext(),
                                R.color.levelup_merchant_reward_text_color_paused));
            } else {
                holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(holder.itemView.getContext(),
                                R.color.levelup_merchant_reward_background));
                holder.imageView.setAlpha(1f);
                holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                        R.color.levelup_merchant_reward_text_title_color));
                holder.descriptionView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                        R.color.levelup_merchant_reward_text_color));
            }
        }
    }
}
