/*
 * Addresses the users table and turns a User into its row, with the custom attributes stored as
 * one JSON object string.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.model.User;

import org.json.JSONObject;

public class UserContract {

    static final String TABLE = "users";

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }

    public static ContentValues toContentValues(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.getId());
        values.put("email", user.getEmail());
        values.put("first_name", user.getFirstName());
        values.put("last_name", user.getLastName());
        // For attributes {a: 1} the stored text is {"a":"1"}; the column is nullable TEXT in the
        // provider's schema.
        values.put("custom_attributes", new JSONObject(user.getCustomAttributes()).toString());
        return values;
    }
}
