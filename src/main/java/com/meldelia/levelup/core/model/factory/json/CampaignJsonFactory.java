/*
 * Reads a campaign, bare or under the campaign key. Only id is required; a missing name gives the
 * empty string and a missing value_amount gives 0.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Campaign;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampaignJsonFactory extends AbstractJsonModelFactory<Campaign> {

    public CampaignJsonFactory() {
        super("campaign");
    }

    @Override
    protected Campaign createFrom(JSONObject json) throws JSONException {
        return new Campaign(json.getLong("id"), json.optString("name"), json.optLong("value_amount"));
    }
}
