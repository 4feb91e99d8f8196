/*
 * Reads an item-based loyalty representation, bare or under the same key as the model's typeKey.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.campaign.CampaignRepresentationItemBasedLoyaltyV1;

import org.json.JSONException;
import org.json.JSONObject;

public final class CampaignRepresentationItemBasedLoyaltyV1JsonFactory
        extends AbstractJsonModelFactory<CampaignRepresentationItemBasedLoyaltyV1> {

    public CampaignRepresentationItemBasedLoyaltyV1JsonFactory() {
        super("item_based_loyalty_v1");
    }

    @Override
    protected CampaignRepresentationItemBasedLoyaltyV1 createFrom(JSONObject json) throws JSONException {
        // The null fallback leaves the name null, not empty, when item_name is missing.
        // required_item_count must be present and numeric, or JSONException is thrown.
        return new CampaignRepresentationItemBasedLoyaltyV1(json.optString("item_name", null),
            json.getInt("required_item_count"));
    }
}
