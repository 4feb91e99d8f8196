package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.net.a_2;
import com.meldelia.levelup.core.net.b.a.b_2;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;

/**
 * Campaign requests.
 */
public class CampaignRequestFactory extends b_2 {

    public CampaignRequestFactory(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the campaign in one of its representations, such as "item_based_loyalty_v1". */
    public a_2 buildGetCampaignRequest(long campaignId, String representation) {
        return new a_2(c, j.GET, "v15", StringUtil.format("campaigns/%d/%s", campaignId, representation), null, null, d_4);
    }
}
