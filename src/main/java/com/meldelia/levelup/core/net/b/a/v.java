package com.meldelia.levelup.core.net.b.a;

import android.content.Context;
import android.location.Location;

import com.example.levelup.whitelabel.app.core.rewards.MerchantRewardRequests;
import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;

/**
 * The merchant's rewards for the user: {@link MerchantRewardRequests} under its short name.
 */
public final class v extends b_2 {

    private final MerchantRewardRequests requests;

    public v(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
        requests = new MerchantRewardRequests(context, accessTokenRetriever);
    }

    public ApiRequest a(long merchantId, Location location) {
        return requests.getMerchantRewards(merchantId, location);
    }

    public ApiRequest a(long merchantId, String rewardId, boolean paused) {
        return requests.setRewardPaused(merchantId, rewardId, paused);
    }
}
