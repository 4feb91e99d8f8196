/*
 * Reads an interstitial, bare or under the interstitial key; no member is required.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Interstitial;

import org.json.JSONObject;

public final class InterstitialJsonFactory extends AbstractJsonModelFactory<Interstitial> {

    public InterstitialJsonFactory() {
        super("interstitial");
    }

    @Override
    protected Interstitial createFrom(JSONObject json) {
        // The URL is null when there is no action object or the action has no url; the other texts
        // are empty strings when missing.
        JSONObject action = json.optJSONObject("action");
        return new Interstitial(json.optString("type"), json.optString("title"), json.optString("description"),
            json.optString("callout_text"), null == action ? null : action.optString("url", null));
    }
}
