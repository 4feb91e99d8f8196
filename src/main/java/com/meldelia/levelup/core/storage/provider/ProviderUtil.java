package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class ProviderUtil {

    /**
     * Updates the row whose key column matches the values' key, or inserts the values when no row does.
     */
    public static void insertOrUpdate(Context context, Uri uri, ContentValues values, String keyColumn) {
        String[] key = {values.getAsString(keyColumn)};
        if (0 == context.getContentResolver().update(uri, values, keyColumn + " = ?", key)) {
            context.getContentResolver().insert(uri, values);
        }
    }
}
