/*
 * Queries the loyalty table through a CursorLoader for rows whose merchant_id matches, and passes
 * the first row, converted by LoyaltyTable.fromCursor, to the listener. The listener also supplies
 * the context for the query, so it must have one when the loader is created.
 */
package com.meldelia.levelup.ui.loader.callback;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.meldelia.levelup.core.storage.provider.LoyaltyTable;

/**
 * Loads the user's stored loyalty at a merchant and hands it to the listener, again whenever it
 * changes; nothing while none is stored.
 */
public final class LoyaltyLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

    private final OnLoyaltyLoadedListener listener;

    private final long merchantId;

    public LoyaltyLoaderCallbacks(OnLoyaltyLoadedListener listener, long merchantId) {
        this.listener = listener;
        this.merchantId = merchantId;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id is bound as a selection argument, not written into the clause; merchant 42 is
        // passed as the string "42".
        return new CursorLoader(listener.getContext(), LoyaltyTable.getContentUri(listener.getContext()), null,
            "merchant_id = ?", new String[] {Long.toString(merchantId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // An empty cursor makes no call. Only the first row is read, even when several match.
        if (null != cursor && cursor.moveToFirst()) {
            listener.onLoyaltyLoaded(LoyaltyTable.fromCursor(cursor));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
