/*
 * Reads loyalty figures, bare or under the loyalty key.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.Loyalty;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoyaltyJsonFactory extends AbstractJsonModelFactory<Loyalty> {

    public LoyaltyJsonFactory() {
        super("loyalty");
    }

    @Override
    protected Loyalty createFrom(JSONObject json) throws JSONException {
        // Only merchant_id is required. Each missing count, percent or amount becomes 0, so an
        // absent value cannot be told from a real zero.
        return new Loyalty(json.getLong("merchant_id"), json.optInt("orders_count"), json.optInt("progress_percent"),
            json.optLong("potential_credit_amount"), json.optLong("savings_amount"),
            json.optLong("spend_remaining_amount"));
    }
}
