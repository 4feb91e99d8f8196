/*
 * Lists every purchasable reward for one app with a single GET, keyed by the app id in the path.
 */
package com.meldelia.levelup.core.net.api;

import io.reactivex.Single;
import retrofit2.http.GET;

import com.example.levelup.whitelabel.app.core.model.PurchasableReward;

import retrofit2.http.Path;

import java.util.List;

public interface PurchasableRewardsApi {

    @GET("v15/apps/{app_id}/purchasable_rewards")
    Single<List<PurchasableReward>> allRewards(
            @Path("app_id") final long appId);
}
