package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.b.a.b_2;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Campaign requests.
 */
public class CampaignRequestFactory extends b_2 {

    public CampaignRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the campaign in one of its representations, such as "item_based_loyalty_v1". */
    public ApiRequest buildGetCampaignRequest(long campaignId, String representation) {
        return new ApiRequest(c, HttpMethod.GET, "v15", StringUtil.format("campaigns/%d/%s", campaignId, representation), null, null, d_4);
    }
}
