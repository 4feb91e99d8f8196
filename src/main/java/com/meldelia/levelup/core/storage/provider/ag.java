package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.model.User;

/**
 * {@link UserContract} under its short name.
 */
public final class ag extends UserContract {

    public static Uri a(Context context) {
        return getContentUri(context);
    }

    public static ContentValues a(User user) {
        return toContentValues(user);
    }
}
