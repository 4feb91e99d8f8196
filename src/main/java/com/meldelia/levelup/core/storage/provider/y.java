package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * {@link PaymentMethodContract} under its short name.
 */
public final class y extends PaymentMethodContract {

    public static Uri a(Context context) {
        return getContentUri(context);
    }
}
