/*
 * Builds the request that makes a transfer link for a reward. It hands the order to a
 * MerchantRewardRequests made with the same context and token retriever as this factory.
 */
package com.example.levelup.whitelabel.app.core.net;

import android.content.Context;

import com.example.levelup.whitelabel.app.core.model.ClaimSharingOrder;
import com.example.levelup.whitelabel.app.core.rewards.MerchantRewardRequests;
import com.meldelia.levelup.core.net.LevelUpRequest;
import com.meldelia.levelup.core.net.request.factory.RequestFactory;
import com.meldelia.levelup.core.net.AccessTokenRetriever;

/**
 * The user's treats: {@link MerchantRewardRequests} under the name some callers use.
 */
public final class MyTreatsRequestFactory extends RequestFactory {

    private final MerchantRewardRequests requests;

    public MyTreatsRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
        // The delegate is built once here and serves every request this factory builds.
        requests = new MerchantRewardRequests(context, accessTokenRetriever);
    }

    /** Makes a transfer link for the reward. */
    public LevelUpRequest buildClaimShareRequest(ClaimSharingOrder order) {
        // The request comes wholly from the delegate; this factory adds nothing to it.
        return requests.transferReward(order);
    }
}
