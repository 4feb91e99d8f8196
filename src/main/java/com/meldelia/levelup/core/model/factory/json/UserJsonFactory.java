package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class UserJsonFactory extends AbstractJsonModelFactory<User> {

    public UserJsonFactory() {
        super("user");
    }

    @Override
    protected User createFrom(JSONObject json) throws JSONException {
        Map<String, String> customAttributes = new HashMap<>();
        JSONObject attributes = json.optJSONObject("custom_attributes");
        if (null != attributes) {
            for (Iterator<String> keys = attributes.keys(); keys.hasNext();) {
                String key = keys.next();
                customAttributes.put(key, attributes.getString(key));
            }
        }
        return new User(json.getLong("id"), json.optString("email", null), json.optString("first_name", null),
            json.optString("last_name", null), customAttributes);
    }
}
