package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;
import com.meldelia.levelup.core.net.request.factory.CampaignRequestFactory;

/**
 * Campaign requests.
 */
public final class h_2 extends CampaignRequestFactory {

    public h_2(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets one campaign. */
    public ApiRequest a(int campaignId) {
        return new ApiRequest(c, j.GET, "v15", "campaigns/" + campaignId, null, null, d_4);
    }

    public ApiRequest a(long campaignId, String representation) {
        return buildGetCampaignRequest(campaignId, representation);
    }
}
