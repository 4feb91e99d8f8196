/*
 * Reads a location, bare or under the location key; only id is required.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Location;

import org.json.JSONException;
import org.json.JSONObject;

public final class LocationJsonFactory extends AbstractJsonModelFactory<Location> {

    public LocationJsonFactory() {
        super("location");
    }

    @Override
    protected Location createFrom(JSONObject json) throws JSONException {
        // The texts go through the local optString, so a missing or JSON-null name, address or
        // menu URL becomes null rather than the empty string that JSONObject.optString gives for a
        // missing key.
        return new Location(json.getLong("id"), optString(json, "name"), optString(json, "street_address"),
            optString(json, "in_store_menu_url"),
            optString(json, "pickup_menu_url"), optString(json, "delivery_menu_url"));
    }

    /** The member's text; null when it is missing or null. */
    private static String optString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
