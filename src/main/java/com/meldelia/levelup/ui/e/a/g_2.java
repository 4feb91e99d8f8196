package com.meldelia.levelup.ui.e.a;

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
public final class g_2 implements LoaderManager.LoaderCallbacks<Cursor> {

    private final h_2 listener;

    private final long merchantId;

    public g_2(h_2 listener, long merchantId) {
        this.listener = listener;
        this.merchantId = merchantId;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(listener.getContext(), LoyaltyTable.getContentUri(listener.getContext()), null,
            "merchant_id = ?", new String[] {Long.toString(merchantId)}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (null != cursor && cursor.moveToFirst()) {
            listener.a(LoyaltyTable.fromCursor(cursor));
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
