/*
 * Reads platform errors: one error object, bare or under the error key, or a whole error answer
 * through fromList.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Error;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class ErrorJsonFactory extends AbstractJsonModelFactory<Error> {

    public ErrorJsonFactory() {
        super("error");
    }

    @Override
    protected Error createFrom(JSONObject json) {
        // Never throws: a missing message gives the empty string.
        return new Error(json.optString("message"));
    }

    /** The errors of an error answer, which is an array of wrapped errors. */
    public List<Error> fromList(String body) throws JSONException {
        // A body that is not a JSON array, or an element that is not an object, throws
        // JSONException; an empty array gives an empty list.
        JSONArray array = new JSONArray(body);
        List<Error> errors = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            errors.add(from(array.getJSONObject(i)));
        }
        return errors;
    }
}
