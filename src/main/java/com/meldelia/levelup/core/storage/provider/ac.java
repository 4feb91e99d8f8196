package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.model.Reward;

/**
 * {@link RewardContract} under its short name.
 */
public final class ac extends RewardContract {

    public static Uri a(Context context) {
        return getContentUri(context);
    }

    public static ContentValues a(Reward reward) {
        return toContentValues(reward);
    }
}
