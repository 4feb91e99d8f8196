package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.model.Loyalty;

/**
 * {@link LoyaltyTable} under its short name.
 */
public final class u extends LoyaltyTable {

    public static Uri a(Context context) {
        return getContentUri(context);
    }

    public static ContentValues a(Loyalty loyalty) {
        return toContentValues(loyalty);
    }
}
