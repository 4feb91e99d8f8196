/*
 * Builds the signed v15 POST that claims a campaign, its JSON body nested under a claim key.
 */
package com.meldelia.levelup.core.net.request.factory;

import com.meldelia.levelup.core.net.request.factory.RequestFactory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Campaign claim requests.
 */
public final class ClaimRequestFactory extends RequestFactory {

    public ClaimRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Claims a campaign with a loyalty id from the user's former programme. */
    public ApiRequest buildClaimLegacyLoyaltyRequest(int campaignId, String legacyLoyaltyId) {
        try {
            // Android's JSONObject.put drops a key whose value is null, so a null id sends
            // {"claim":{}} to campaigns/<id>/claims.
            JSONObject body = new JSONObject().put("claim", new JSONObject().put("legacy_loyalty_id", legacyLoyaltyId));
            return new ApiRequest(context, HttpMethod.POST, "v15", "campaigns/" + campaignId + "/claims", null, body.toString(), accessTokenRetriever);
        } catch (JSONException e) {
            // put with a non-null name and a string value does not throw, so this only turns the
            // checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
