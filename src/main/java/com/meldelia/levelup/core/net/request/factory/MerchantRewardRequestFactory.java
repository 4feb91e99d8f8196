/*
 * Gives the requests of MerchantRewardRequests under build-prefixed names, passing every call
 * straight to one instance of it.
 */
package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;
import android.location.Location;

import com.example.levelup.whitelabel.app.core.rewards.MerchantRewardRequests;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;

/**
 * The merchant's rewards for the user: {@link MerchantRewardRequests} under the name some callers use.
 */
public final class MerchantRewardRequestFactory extends RequestFactory {

    private final MerchantRewardRequests requests;

    public MerchantRewardRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
        // The delegate gets the context as passed in, while the base class keeps the application
        // context; both share the one retriever.
        requests = new MerchantRewardRequests(context, accessTokenRetriever);
    }

    public ApiRequest buildGetMerchantRewardsRequest(long merchantId, Location location) {
        // The location is handed on unchanged; what it does to the request is up to the delegate.
        return requests.getMerchantRewards(merchantId, location);
    }

    public ApiRequest buildSetRewardPausedRequest(long merchantId, String rewardId, boolean paused) {
        return requests.setRewardPaused(merchantId, rewardId, paused);
    }
}
