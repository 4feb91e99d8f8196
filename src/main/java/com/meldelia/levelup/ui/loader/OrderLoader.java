/*
 * Loads the first stored order that matches the caller's selection, and reloads when the orders
 * content changes.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.storage.provider.OrderContract;
import com.meldelia.levelup.ui.loader.AbstractContentObservingLoader;

/**
 * Loads the stored order that the selection names, or null, and again whenever the orders change.
 */
public final class OrderLoader extends AbstractContentObservingLoader<Order> {

    private final String selection;

    private final String[] selectionArgs;

    /**
     * The selection and its arguments go straight to the query. Null for both matches every order,
     * and only the first is returned.
     */
    public OrderLoader(Context context, String selection, String[] selectionArgs) {
        super(context, OrderContract.getContentUri(context));
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public Order loadInBackground() {
        try (Cursor cursor = getContext().getContentResolver().query(OrderContract.getContentUri(getContext()),
                null, selection, selectionArgs, null)) {
            // Only the first matching row is used, and a null cursor or no match gives null.
            // Try-with-resources closes the cursor either way.
            return null != cursor && cursor.moveToFirst() ? OrderContract.fromCursor(cursor) : null;
        }
    }
}
