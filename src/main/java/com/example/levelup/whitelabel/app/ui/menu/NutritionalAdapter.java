/*
 * Lists nutrition facts in a RecyclerView, one row per Nutritional, showing its name and its
 * per-serving value as given, with no formatting here. Callers fill the public nutritionals list
 * directly and must notify the adapter themselves, as this class never does.
 */
package com.example.levelup.whitelabel.app.ui.menu;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.levelup.whitelabel.app.core.model.Nutritional;
import com.pret.pret.android.app.R;
import com.meldelia.levelup.ui.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewAdapter for a {@link android.support.v7.widget.RecyclerView}, which displays a list of {@link Nutritional}s.
 */
public final class NutritionalAdapter extends RecyclerView.Adapter<NutritionalAdapter.NutritionalViewHolder> {
    final OnNutritionalClickListener listener;
    public List<Nutritional> nutritionals = new ArrayList<>();

    public NutritionalAdapter(final OnNutritionalClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final NutritionalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.levelup_fragment_menu_product_detail_nutritional_item, parent, false);

        return new NutritionalViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(NutritionalViewHolder holder, int position) {
        // The item is looked up by the holder's current adapter position rather than by the
        // position argument passed in.
        final Nutritional nutritional = nutritionals.get(holder.getAdapterPosition());
        holder.nameView.setText(nutritional.getNutritionalName());
        holder.valueView.setText(nutritional.getPerServing());

        // Setting any click listener makes an Android view clickable, so the row takes touches
        // even though the handler body is empty.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
            }
        });
    }

    @Override
    public final int getItemCount() {
        return nutritionals.size();
    }

    /**
     * An implementation of RecyclerView.ViewHolder which holds {@link Nutritional} objects to show their bindings.
     */
    public final class NutritionalViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final TextView nameView;
        private final TextView valueView;

        private NutritionalViewHolder(View root) {
            super(root);
            this.root = root;

            nameView = ViewUtil.findView(root, R.id.nutrition_label);
            valueView = ViewUtil.findView(root, R.id.nutrition_value);
        }
    }

    /**
     * Listener given to this adapter.
     */
    public interface OnNutritionalClickListener {

    }
}
