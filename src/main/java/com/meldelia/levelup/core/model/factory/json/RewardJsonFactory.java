/*
 * Reads rewards from JSON text, either one object or an array, with each object bare or under the
 * reward key. from(String) and fromList parse the text and pass each object through the inherited
 * unwrapping from.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Reward;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RewardJsonFactory extends AbstractJsonModelFactory<Reward> {

    public RewardJsonFactory() {
        super("reward");
    }

    public Reward from(String json) throws JSONException {
        return from(new JSONObject(json));
    }

    /** Reads a JSON array of rewards. */
    public List<Reward> fromList(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        List<Reward> rewards = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            rewards.add(from(array.getJSONObject(i)));
        }
        return rewards;
    }

    @Override
    protected Reward createFrom(JSONObject json) throws JSONException {
        // Unlike toStringMap, a missing custom_attributes object leaves the map null rather than
        // empty, and a JSON-null attribute is kept as a null value.
        Map<String, String> customAttributes = null;
        JSONObject attributes = json.optJSONObject("custom_attributes");
        if (null != attributes) {
            customAttributes = new HashMap<>();
            for (Iterator<String> keys = attributes.keys(); keys.hasNext();) {
                String key = keys.next();
                customAttributes.put(key, attributes.isNull(key) ? null : attributes.getString(key));
            }
        }
        // Only id is required. title, description and created_at are null when missing, each flag
        // is false when missing, and a missing or null source_campaign_id gives null.
        return new Reward(json.getString("id"), json.optString("title", null), json.optString("description", null),
            json.optBoolean("pausable"), json.optBoolean("paused"), json.optBoolean("transferable"), customAttributes,
            json.isNull("source_campaign_id") ? null : json.getLong("source_campaign_id"),
            json.optString("created_at", null));
    }
}
