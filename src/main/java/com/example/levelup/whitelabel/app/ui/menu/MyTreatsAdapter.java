/*
 * Lists the user's purchased rewards in a RecyclerView, with title, description, an optional image
 * taken from a custom attribute and, for pausable rewards, a redeem label and a pause switch. Only
 * the first row shows the section header. A tap on a card passes the Reward to onRewardSelected,
 * and flipping the switch reports the reward's id and its new paused state through
 * onRewardPauseChanged. The adapter only reads each Reward, and paused rewards are drawn faded.
 */
package com.example.levelup.whitelabel.app.ui.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.levelup.whitelabel.app.ui.activity.ShareTreatActivity;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.core.model.Reward;
import com.meldelia.levelup.ui.util.ImageLoaderUtil;
import com.meldelia.levelup.ui.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A {@link android.support.v7.widget.RecyclerView.Adapter} which displays a list of purchased rewards.
 */
public final class MyTreatsAdapter extends RecyclerView.Adapter<MyTreatsAdapter.MyTreatsViewHolder> {
    final MyTreatsListener listener;
    /**
     * Filled directly by callers and read by position in onBindViewHolder; this class never
     * notifies itself of changes.
     */
    public List<Reward> rewards;
    private final ImageLoader imageLoader;

    public MyTreatsAdapter(Context context, MyTreatsListener listener) {
        this.imageLoader = ImageLoaderUtil.getImageLoader(context);
        this.listener = listener;
        rewards = new ArrayList<>();
    }

    @Override
    public final MyTreatsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.levelup_treats_my_treats_card_item, parent, false);
        return new MyTreatsViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(MyTreatsViewHolder holder, int position) {
        final Reward reward = rewards.get(position);
        holder.nameView.setText(reward.getTitle());
        // The header appears only above the first reward; every other row hides it, so a reused
        // first-row holder loses it again.
        holder.headerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.descriptionView.setText(reward.getDescription());
        // Non-pausable rewards keep the redeem label and switch INVISIBLE rather than GONE, so
        // they still take up their space in the card.
        holder.redeemView.setVisibility(reward.isPausable() ? View.VISIBLE : View.INVISIBLE);
        holder.switchView.setVisibility(!reward.isPausable() ? View.INVISIBLE : View.VISIBLE);

        // The old listener is removed before setChecked; otherwise setting the state of a recycled
        // switch would fire the previous reward's listener and report a change the user never
        // made.
        holder.switchView.setOnCheckedChangeListener(null);
        // Checked means active, so a paused reward shows the switch off.
        holder.switchView.setChecked(!reward.isPaused());
        holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reports only when the new state disagrees with the model: a paused reward
                // switched on (true == true) sends paused=false, an active one switched off (false
                // == false) sends paused=true. The Reward is not updated here, so the list must be
                // refreshed for the row to follow.
                if (reward.isPaused() == isChecked) {
                    listener.onRewardPauseChanged(reward.getId(), !reward.isPaused());
                }
            }
        });

        holder.itemView.setOnClickListener(view -> notifyRewardSelected(reward, view));

        Map<String, String> customAttributes = reward.getCustomAttributes();
        // The image URL is taken from a custom attribute stored under the key
        // ShareTreatActivity.getImageView() returns. Without it, the image view is hidden and
        // given a placeholder background; with it, a reused row's image view is shown again.
        if (customAttributes.containsKey(ShareTreatActivity.getImageView())) {
            holder.imageView.setBackgroundResource(0);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageUrl(customAttributes.get(ShareTreatActivity.getImageView()),
                imageLoader);
        } else {
            holder.imageView.setBackgroundResource(R.drawable.pret_treats_my_treats_row_item_placeholder_image_on);
            holder.imageView.setVisibility(View.INVISIBLE);
        }

        // Both branches set alpha and text colors, since a reused holder may still carry the faded
        // style of a paused reward bound earlier.
        if (reward.isPaused()) {
            holder.imageView.setAlpha(0.14f);
            holder.nameView.setTextColor(holder.itemView.getResources().getColor(R.color.offblack_transparent));
            holder.descriptionView.setTextColor(holder.itemView.getResources().getColor(R.color.offblack_transparent));
        } else {
            holder.imageView.setAlpha(1.0f);
            holder.nameView.setTextColor(holder.itemView.getResources().getColor(R.color.offblack));
            holder.descriptionView.setTextColor(holder.itemView.getResources().getColor(R.color.offblack));
        }
    }

    @Override
    public final int getItemCount() {
        return rewards.size();
    }

    private void notifyRewardSelected(Reward reward, View view) {
        listener.onRewardSelected(reward);
    }

    /**
     * Implement this to be notified when an item is clicked or its pause switch is toggled, and which item it was.
     */
    public interface MyTreatsListener {
        void onRewardSelected(Reward reward);

        void onRewardPauseChanged(String id, boolean paused);
    }

    /**
     * A {@link android.support.v7.widget.RecyclerView.ViewHolder} that holds {@link Reward}s, to show their bindings.
     */
    public final class MyTreatsViewHolder extends RecyclerView.ViewHolder {
        private final NetworkImageView imageView;
        private final TextView nameView;
        private final TextView headerView;
        private final TextView descriptionView;
        private final TextView redeemView;
        private final SwitchCompat switchView;

        private MyTreatsViewHolder(View view) {
            super(view);

            imageView = ViewUtil.findView(view, R.id.levelup_treats_my_treats_card_image);
            nameView = ViewUtil.findView(view, R.id.levelup_treats_my_treats_card_name);
            headerView = ViewUtil.findView(view, R.id.levelup_treats_my_treats_card_title);
            descriptionView = ViewUtil.findView(view, R.id.levelup_treats_my_treats_card_description);
            redeemView = ViewUtil.findView(view, R.id.levelup_treats_my_treats_card_redeem);
            switchView = ViewUtil.findView(view, R.id.levelup_treats_my_treats_card_switch);
        }
    }
}
