package com.meldelia.levelup.ui.e;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.Order;
import com.meldelia.levelup.core.storage.provider.OrderContract;

/**
 * Loads the stored order that the selection names, or null, and again whenever the orders change.
 */
public final class u extends AsyncTaskLoader<Order> {

    private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    private final String selection;

    private final String[] selectionArgs;

    public u(Context context, String selection, String[] selectionArgs) {
        super(context);
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    @Override
    public Order loadInBackground() {
        try (Cursor cursor = getContext().getContentResolver().query(OrderContract.getContentUri(getContext()),
                null, selection, selectionArgs, null)) {
            return null != cursor && cursor.moveToFirst() ? OrderContract.fromCursor(cursor) : null;
        }
    }

    @Override
    protected void onStartLoading() {
        getContext().getContentResolver().registerContentObserver(
            OrderContract.getContentUri(getContext()), false, observer);
        forceLoad();
    }

    @Override
    protected void onReset() {
        getContext().getContentResolver().unregisterContentObserver(observer);
    }
}
