package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * {@link OrderContract} under its short name.
 */
public final class x extends OrderContract {

    public static Uri a(Context context) {
        return getContentUri(context);
    }
}
