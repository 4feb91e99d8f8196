package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;

/**
 * Reward image requests.
 */
public final class ae extends b_2 {

    public ae(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the image of the user's reward. */
    public ApiRequest a(String rewardId) {
        return new ApiRequest(c, j.GET, "v15", StringUtil.format("rewards/%s/image", rewardId), null, null, d_4);
    }
}
