/*
 * Reads the app's constants, bare or under the app key. merchant_id is required, and
 * custom_attributes becomes a string map that is empty when the object is absent.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.AppConstants;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppConstantsJsonFactory extends AbstractJsonModelFactory<AppConstants> {

    public AppConstantsJsonFactory() {
        super("app");
    }

    @Override
    protected AppConstants createFrom(JSONObject json) throws JSONException {
        return new AppConstants(json.getLong("merchant_id"), toStringMap(json.optJSONObject("custom_attributes")));
    }
}
