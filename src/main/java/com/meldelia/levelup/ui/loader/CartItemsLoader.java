/*
 * Loads the order-ahead cart items from OrderAheadRepository on a background thread. Nothing is
 * cached, so every start reloads them.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.data.repository.OrderAheadRepository;

import java.util.List;

/**
 * Loads the saved order-ahead cart: the items that the order-ahead repository stores.
 */
public final class CartItemsLoader extends AsyncTaskLoader<List<OrderAheadCartItem>> {

    public CartItemsLoader(Context context) {
        super(context);
    }

    @Override
    public List<OrderAheadCartItem> loadInBackground() {
        // Blocks the loader thread until the repository's result arrives.
        return new OrderAheadRepository(getContext()).cartItems().toBlocking().value();
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
