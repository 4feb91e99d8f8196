package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.example.levelup.whitelabel.app.core.rewards.MerchantRewardRequests;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.b.a.b_2;
import com.meldelia.levelup.core.net.AccessTokenRetriever;

/**
 * The merchant's rewards for the user: {@link MerchantRewardRequests} under the name some callers use.
 */
public final class MerchantRewardRequestFactory extends b_2 {

    private final MerchantRewardRequests requests;

    public MerchantRewardRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
        requests = new MerchantRewardRequests(context, accessTokenRetriever);
    }

    public LevelUpRequest buildSetRewardPausedRequest(long merchantId, String rewardId, boolean paused) {
        return requests.setRewardPaused(merchantId, rewardId, paused);
    }
}
