/*
 * Builds the signed v15 GET for a reward's image, keyed by a string reward id.
 */
package com.meldelia.levelup.core.net.request.factory;

import com.meldelia.levelup.core.net.request.factory.RequestFactory;

import android.content.Context;

import com.meldelia.levelup.core.util.StringUtil;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Reward image requests.
 */
public final class RewardImageRequestFactory extends RequestFactory {

    public RewardImageRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the image of the user's reward. */
    public ApiRequest buildGetRewardImageRequest(String rewardId) {
        // %s puts the id into the path as given, e.g. abc gives rewards/abc/image.
        return new ApiRequest(context, HttpMethod.GET, "v15", StringUtil.format("rewards/%s/image", rewardId), null, null, accessTokenRetriever);
    }
}
