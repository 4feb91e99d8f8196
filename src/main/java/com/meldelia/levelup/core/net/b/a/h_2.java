package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory;

/**
 * Campaign requests.
 */
public final class h_2 extends CampaignRequestFactory {

    public h_2(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets one campaign. */
    public ApiRequest a(int campaignId) {
        return new ApiRequest(c, HttpMethod.GET, "v15", "campaigns/" + campaignId, null, null, d_4);
    }

    public ApiRequest a(long campaignId, String representation) {
        return buildGetCampaignRequest(campaignId, representation);
    }
}
