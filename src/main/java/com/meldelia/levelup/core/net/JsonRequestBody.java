/*
 * Wraps a Gson JsonObject as a request body whose string form is the object's compact JSON text.
 */
package com.meldelia.levelup.core.net;

import com.google.gson.JsonObject;

/**
 * The JSON body of a request.
 */
public class JsonRequestBody {

    private final JsonObject json;

    public JsonRequestBody(JsonObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
