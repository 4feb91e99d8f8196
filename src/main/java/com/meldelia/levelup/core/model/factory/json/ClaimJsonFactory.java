/*
 * Reads a claim, bare or under the claim key; id and campaign_id are required.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Claim;
import com.meldelia.levelup.core.model.MonetaryValue;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClaimJsonFactory extends AbstractJsonModelFactory<Claim> {

    public ClaimJsonFactory() {
        super("claim");
    }

    @Override
    protected Claim createFrom(JSONObject json) throws JSONException {
        // isNull is true for a missing member as well as for a JSON null, so either gives a null
        // value rather than a zero amount.
        MonetaryValue value = json.isNull("value_amount") ? null : new MonetaryValue(json.getLong("value_amount"));
        return new Claim(json.getLong("id"), json.getLong("campaign_id"), value);
    }
}
