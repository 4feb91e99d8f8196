package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.model.AccessToken;

/**
 * Who is signed in: one row holding the access token and the user id, or none when signed out.
 */
public final class LoginStateContract {

    static final String TABLE = "login_state";

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }

    /** The stored token, or null when signed out. */
    public static AccessToken getAccessToken(Context context) {
        try (Cursor cursor = context.getContentResolver().query(getContentUri(context),
                new String[] {"access_token", "user_id"}, null, null, null)) {
            return null != cursor && cursor.moveToFirst()
                ? new AccessToken(cursor.getString(0), cursor.getLong(1)) : null;
        }
    }

    public static void setAccessToken(Context context, AccessToken token) {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("access_token", token.getAccessToken());
        values.put("user_id", token.getUserId());
        ProviderUtil.insertOrUpdate(context, getContentUri(context), values, "id");
    }
}
