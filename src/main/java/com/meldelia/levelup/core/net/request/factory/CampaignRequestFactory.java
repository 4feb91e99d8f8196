/*
 * Builds GET requests for campaigns under the v15 API, each signed by the retriever kept by
 * RequestFactory.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Campaign requests.
 */
public class CampaignRequestFactory extends RequestFactory {

    public CampaignRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets one campaign. */
    public ApiRequest buildGetCampaignRequest(int campaignId) {
        // The int id becomes the last path segment, e.g. 42 gives campaigns/42.
        return new ApiRequest(context, HttpMethod.GET, "v15", "campaigns/" + campaignId, null, null, accessTokenRetriever);
    }

    /** Gets the campaign in one of its representations, such as "item_based_loyalty_v1". */
    public ApiRequest buildGetCampaignRequest(long campaignId, String representation) {
        // The long id and the representation fill campaigns/%d/%s, e.g.
        // campaigns/42/item_based_loyalty_v1; the representation goes in as given.
        return new ApiRequest(context, HttpMethod.GET, "v15", StringUtil.format("campaigns/%d/%s", campaignId, representation), null, null, accessTokenRetriever);
    }
}
