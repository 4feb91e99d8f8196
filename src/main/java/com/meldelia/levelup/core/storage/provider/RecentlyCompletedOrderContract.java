package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * Order-ahead orders completed lately: order_uuid, order_number, order_url, completed_at and
 * ready_at (milliseconds; ready_at null for as soon as possible).
 */
public class RecentlyCompletedOrderContract {

    static final String TABLE = "recently_completed_orders";

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }
}
