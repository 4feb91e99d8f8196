/*
 * Builds the signed v15 POST that adds a payment card, sending its number, CVV, expiry and postal
 * code as one credit_card JSON object.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment card requests.
 */
public final class CreditCardRequestFactory extends RequestFactory {

    public CreditCardRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public ApiRequest buildCreateCardRequest(String number, String cvv, int expirationMonth, int expirationYear,
            String postalCode) {
        try {
            // The month and year go as JSON numbers, the rest as strings; a null string drops its
            // key, as Android's put does with null.
            JSONObject card = new JSONObject().put("number", number).put("cvv", cvv)
                .put("expiration_month", expirationMonth).put("expiration_year", expirationYear)
                .put("postal_code", postalCode);
            // The card is wrapped under credit_card, e.g.
            // {"credit_card":{"number":...,"expiration_month":3,...}}.
            return new ApiRequest(context, HttpMethod.POST, "v15", "credit_cards", null,
                new JSONObject().put("credit_card", card).toString(), accessTokenRetriever);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
