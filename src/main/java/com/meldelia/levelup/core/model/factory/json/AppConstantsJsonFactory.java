package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AppConstantsJsonFactory extends AbstractJsonModelFactory<AppConstants> {

    public AppConstantsJsonFactory() {
        super("app");
    }

    @Override
    protected AppConstants createFrom(JSONObject json) throws JSONException {
        Map<String, String> customAttributes = new HashMap<>();
        JSONObject attributes = json.optJSONObject("custom_attributes");
        if (null != attributes) {
            for (Iterator<String> keys = attributes.keys(); keys.hasNext();) {
                String key = keys.next();
                customAttributes.put(key, attributes.getString(key));
            }
        }
        return new AppConstants(json.getLong("merchant_id"), customAttributes);
    }
}
