/*
 * Turns a JSON object into a User and passes "user" to the base factory as this model's key.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserJsonFactory extends AbstractJsonModelFactory<User> {

    public UserJsonFactory() {
        super("user");
    }

    @Override
    protected User createFrom(JSONObject json) throws JSONException {
        // getLong throws JSONException when id is missing or not a number, while optString with a
        // null fallback leaves absent text fields null rather than empty.
        return new User(json.getLong("id"), json.optString("email", null), json.optString("first_name", null),
            json.optString("last_name", null), toStringMap(json.optJSONObject("custom_attributes")));
    }
}
