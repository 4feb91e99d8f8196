package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Reward image requests.
 */
public final class ae extends b_2 {

    public ae(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the image of the user's reward. */
    public ApiRequest a(String rewardId) {
        return new ApiRequest(c, HttpMethod.GET, "v15", StringUtil.format("rewards/%s/image", rewardId), null, null, d_4);
    }
}
