package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Campaign claim requests.
 */
public final class k extends b_2 {

    public k(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Claims a campaign with a loyalty id from the user's former programme. */
    public ApiRequest a(int campaignId, String legacyLoyaltyId) {
        try {
            JSONObject body = new JSONObject().put("claim", new JSONObject().put("legacy_loyalty_id", legacyLoyaltyId));
            return new ApiRequest(c, j.POST, "v15", "campaigns/" + campaignId + "/claims", null, body.toString(), d_4);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
