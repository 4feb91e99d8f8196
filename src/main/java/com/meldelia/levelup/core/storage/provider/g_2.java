package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * {@link CampaignContract} under its short name.
 */
public final class g_2 extends CampaignContract {

    public static Uri a(Context context) {
        return getContentUri(context);
    }
}
