/*
 * Shows menu categories in a RecyclerView as image cards, using a vertical or horizontal card
 * layout chosen once in the constructor. Callers hand over the full list through setCategories,
 * which also builds a dietary-filtered list with DietaryFilter and the current filter map.
 * setFilterEnabled then picks which of the two lists is shown, and refresh points
 * displayedCategories at that list and redraws everything. Binding reads only displayedCategories,
 * and a tap on a card passes its category to the OnCategoryClickListener.
 */
package com.example.levelup.whitelabel.app.ui.menu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.MenuCategory;
import com.example.levelup.whitelabel.app.ui.dietary.DietaryFilter;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.ui.util.ImageLoaderUtil;
import com.meldelia.levelup.ui.util.WebImageLoader;
import com.meldelia.levelup.ui.util.ViewUtil;
import com.meldelia.levelup.ui.view.WebImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A ViewAdapter for a {@link android.support.v7.widget.RecyclerView}, which displays a list of {@link
 * MenuCategory}s.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private final WebImageLoader imageLoader;
    private final OnCategoryClickListener listener;
    /**
     * One of the ViewType constants; it is fixed at construction and decides the card layout for
     * every row.
     */
    private final int viewType;
    /**
     * Set only by refresh to the very same list object as categories or filteredCategories, with
     * no copy made, so later changes to that list show up here.
     */
    private List<MenuCategory> displayedCategories = new ArrayList<>();
    private List<MenuCategory> categories = new ArrayList<>();
    private List<MenuCategory> filteredCategories = new ArrayList<>();
    private HashMap<String, String> filters;
    private boolean filterEnabled;

    public CategoryAdapter(Context context, OnCategoryClickListener listener, int viewType,
                           HashMap<String, String> filters) {
        imageLoader = ImageLoaderUtil.getWebImageLoader(context);
        this.listener = listener;
        this.viewType = viewType;
        this.filters = filters;
        this.filterEnabled = false;
    }

    @Override
    public final CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Uses the viewType field from the constructor, not the viewType argument RecyclerView
        // passes in; getItemViewType is not overridden, so every row shares one layout.
        if (this.viewType == ViewType.HORIZONTAL) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.levelup_fragment_menu_category_card_item_horizontal, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.levelup_fragment_menu_category_card_item_vertical, parent, false);
        }

        return new CategoryViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(CategoryViewHolder holder, int position) {
        final MenuCategory category = displayedCategories.get(holder.getAdapterPosition());
        holder.titleView.setText(category.getName());

        // A null image URL stays null; otherwise fixed size, density and aspect-ratio query
        // parameters are appended, so a URL ending in /soup.png becomes
        // /soup.png?width=340&height=163&density=3&aspect_ratio=original.
        String imageUrl = category.getImage_url() == null ? null : category.getImage_url() +
                "?width=340&height=163&density=3&aspect_ratio=original";
        // Resets the image first so a recycled card does not keep the previous category's picture.
        holder.imageView.setImageResource(R.drawable.levelup_web_image_view_placeholder);
        holder.imageView.a(imageUrl, imageLoader);

        holder.root.setOnClickListener(view -> notifyCategoryClick(category, view));
    }

    @Override
    public final int getItemCount() {
        return displayedCategories.size();
    }


    /**
     * Set the list of categories to load.
     *
     * @param categories List of MenuCategory objects to display.
     */
    public void setCategories(List<MenuCategory> categories) {
        this.categories = categories;

        // Recomputed on every call, so the filtered list matches the latest categories and filters
        // even while filtering is switched off.
        this.filteredCategories = DietaryFilter.filterCategories(this.categories, filters);

        refresh();
    }

    public final void setFilters(HashMap<String, String> filters) {
        this.filters = filters;
        // Re-runs setCategories on the current list so the filtered list is rebuilt with the new
        // map; a subclass override of setCategories runs here as well.
        setCategories(this.categories);
    }

    public final void setFilterEnabled(boolean setting) {
        this.filterEnabled = setting;
        // Only swaps which stored list is shown; no filtering is redone.
        refresh();
    }

    private void refresh() {
        if (filterEnabled) {
            this.displayedCategories = filteredCategories;
        } else {
            this.displayedCategories = categories;
        }

        // The whole list is redrawn, as old and new displayed lists are not compared item by item.
        notifyDataSetChanged();
    }

    private void notifyCategoryClick(MenuCategory category, View view) {
        listener.onCategoryClick(category);
    }

    /**
     * An implementation of RecyclerView.ViewHolder which holds MenuCategory objects to show their
     * bindings.
     */
    static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final TextView titleView;
        private final WebImageView imageView;

        private CategoryViewHolder(View root) {
            super(root);
            this.root = root;

            titleView = ViewUtil.findView(root, R.id.category_title);
            imageView = ViewUtil.findView(root, R.id.category_web_image);
        }
    }

    public static final class ViewType {
        /**
         * Used with {@link CategoryAdapter#viewType}.
         */
        public static final int VERTICAL = 1;
        /**
         * Used with {@link CategoryAdapter#viewType}.
         */
        public static final int HORIZONTAL = 2;
        private static final int[] VALUES = {VERTICAL, HORIZONTAL};

        protected ViewType() {

        }
    }

    /**
     * Implement this to be notified when a category is clicked, and which category was clicked.
     */
    public interface OnCategoryClickListener {
        void onCategoryClick(MenuCategory category);
    }
}
