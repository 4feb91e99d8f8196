package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The signed-in user's payment method, kept as the platform's JSON in a single row (id 1), or none.
 */
public class PaymentMethodContract {

    static final String TABLE = "payment_methods";

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }
}
