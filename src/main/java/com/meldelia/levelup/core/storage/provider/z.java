package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * {@link PaymentTokenContract} under its short name.
 */
public final class z extends PaymentTokenContract {

    public static Uri a(Context context) {
        return getContentUri(context);
    }
}
