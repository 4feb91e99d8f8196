package com.meldelia.levelup.ui.adapter;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter of parcelable items, each shown in a view of one layout.
 */
public abstract class ParcelableListAdapter extends BaseAdapter {

    private final List<Parcelable> items = new ArrayList<>();

    /** @return the layout of an item's view. */
    public abstract int getItemLayoutResId();

    /** Shows the item in its view. */
    public abstract void bindView(View view, Parcelable item);

    /** Shows these items. */
    public void setItems(List<? extends Parcelable> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Parcelable getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null != convertView ? convertView
            : LayoutInflater.from(parent.getContext()).inflate(getItemLayoutResId(), parent, false);
        bindView(view, getItem(position));
        return view;
    }
}
