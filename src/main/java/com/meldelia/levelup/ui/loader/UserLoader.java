/*
 * Builds the stored user from the first row of the user content and reloads when that content
 * changes. It gives null when there is no row or when the custom attributes are not valid JSON.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.model.factory.cursor.CursorUtils;
import com.meldelia.levelup.core.model.factory.json.AbstractJsonModelFactory;
import com.meldelia.levelup.core.storage.provider.UserContract;
import com.meldelia.levelup.ui.loader.AbstractContentObservingLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Loads the stored user, or null when there is none, and again whenever it changes.
 */
public final class UserLoader extends AbstractContentObservingLoader<User> {

    public UserLoader(Context context) {
        super(context, UserContract.getContentUri(context));
    }

    @Override
    public User loadInBackground() {
        try (Cursor cursor = getContext().getContentResolver().query(
                UserContract.getContentUri(getContext()), null, null, null, null)) {
            if (null == cursor || !cursor.moveToFirst()) {
                return null;
            }
            // Absent custom attributes become "{}", and so an empty map.
            String json = CursorUtils.optString(cursor, "custom_attributes");
            Map<String, String> customAttributes =
                AbstractJsonModelFactory.toStringMap(new JSONObject(null == json ? "{}" : json));
            // The id column is required, read as a string and parsed to a long, while the e-mail
            // and the names are read with optString.
            return new User(Long.parseLong(CursorUtils.getString(cursor, "id")), CursorUtils.optString(cursor, "email"),
                CursorUtils.optString(cursor, "first_name"), CursorUtils.optString(cursor, "last_name"),
                customAttributes);
        } catch (JSONException e) {
            return null;
        }
    }
}
