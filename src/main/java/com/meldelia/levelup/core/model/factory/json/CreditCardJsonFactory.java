/*
 * Reads a credit card, bare or under the credit_card key; only id is required.
 */
package com.meldelia.levelup.core.model.factory.json;

import com.meldelia.levelup.core.model.CreditCard;

import org.json.JSONException;
import org.json.JSONObject;

public final class CreditCardJsonFactory extends AbstractJsonModelFactory<CreditCard> {

    public CreditCardJsonFactory() {
        super("credit_card");
    }

    @Override
    protected CreditCard createFrom(JSONObject json) throws JSONException {
        // A card with no active member counts as active; a missing description or last_4 gives an
        // empty string.
        return new CreditCard(json.getLong("id"), json.optString("description"), json.optString("last_4"),
            json.optBoolean("active", true));
    }
}
