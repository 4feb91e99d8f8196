package com.meldelia.levelup.core.model.factory.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads a model from the platform's JSON, where it comes wrapped in its root key
 * ({@code {"user": {...}}}) or bare.
 */
public abstract class AbstractJsonModelFactory<T> {

    private final String rootKey;

    protected AbstractJsonModelFactory(String rootKey) {
        this.rootKey = rootKey;
    }

    public T from(JSONObject json) throws JSONException {
        JSONObject model = json.optJSONObject(rootKey);
        return createFrom(null != model ? model : json);
    }

    protected abstract T createFrom(JSONObject json) throws JSONException;

    /** The object's values as strings by key, such as custom attributes; empty for no object. */
    public static Map<String, String> toStringMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<>();
        if (null != object) {
            for (Iterator<String> keys = object.keys(); keys.hasNext();) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        }
        return map;
    }
}
