/*
 * Shows menu items in a RecyclerView as cards with name, description and a dietary-suitability
 * icon chosen by DietaryFilter. Callers fill the public items list directly; this class never
 * calls a notify method, so whoever changes items must notify the adapter. A tap reports the row's
 * position, not the item, to the OnMenuItemClickListener, so the listener has to resolve the item
 * from that index.
 */
package com.example.levelup.whitelabel.app.ui.menu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.MenuItem;
import com.example.levelup.whitelabel.app.ui.dietary.DietaryFilter;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.ui.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewAdapter for a {@link android.support.v7.widget.RecyclerView}, which displays a list of {@link MenuItem}s.
 */
public final class MenuItemAdapter extends RecyclerView.Adapter<MenuItemAdapter.MenuItemViewHolder> {
    final OnMenuItemClickListener listener;
    public List<MenuItem> items = new ArrayList<>();

    public MenuItemAdapter(final OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final MenuItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.levelup_fragment_menu_item_card_item, parent, false);

        return new MenuItemViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(MenuItemViewHolder holder, int position) {
        // The position is read once at bind time and captured by the click handler below, so a tap
        // reports where the row was when it was last bound.
        final int adapterPosition = holder.getAdapterPosition();
        final MenuItem menuItem = items.get(adapterPosition);
        holder.nameView.setText(menuItem.getName());
        holder.descriptionView.setText(menuItem.getDescription());
        // The icon resource is chosen by DietaryFilter from the whole MenuItem.
        holder.mealTypeView.setImageResource(DietaryFilter.getSuitabilityIcon(menuItem));

        // A new listener is set on every bind so a recycled row never reports the position of the
        // item it showed before.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.onItemClick(adapterPosition);
            }
        });
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    /**
     * An implementation of RecyclerView.ViewHolder which holds {@link MenuItem} objects to show their bindings.
     */
    public final class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final TextView nameView;
        private final TextView descriptionView;
        private final ImageView mealTypeView;

        private MenuItemViewHolder(View root) {
            super(root);
            this.root = root;

            nameView = ViewUtil.findView(root, R.id.menu_item_name);
            descriptionView = ViewUtil.findView(root, R.id.menu_item_description);
            mealTypeView = ViewUtil.findView(root, R.id.menu_item_meal_type_image);
        }
    }

    /**
     * Implement this to be notified when an item is clicked, and which item was clicked.
     */
    public interface OnMenuItemClickListener {
        void onItemClick(int position);
    }
}
