package com.meldelia.levelup.core.model.factory.json;

import org.json.JSONException;
import org.json.JSONObject;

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
}
