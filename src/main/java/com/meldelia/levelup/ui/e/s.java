package com.meldelia.levelup.ui.e;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the saved order-ahead cart. No screen of this app saves one yet (the order-ahead
 * repository's cart is not stored), so the saved cart is empty.
 */
public final class s extends AsyncTaskLoader<List<OrderAheadCartItem>> {

    public s(Context context) {
        super(context);
    }

    @Override
    public List<OrderAheadCartItem> loadInBackground() {
        return new ArrayList<>();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
