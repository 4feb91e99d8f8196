package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * {@link ProviderUtil} under its short name.
 */
public final class n extends ProviderUtil {

    public static void a(Context context, Uri uri, ContentValues values, String keyColumn) {
        insertOrUpdate(context, uri, values, keyColumn);
    }
}
