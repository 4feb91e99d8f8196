package com.meldelia.levelup.core.net.api;

import c.b.n;

import com.meldelia.levelup.core.model.PurchasableReward;

import g.c.s;

import java.util.List;

public interface PurchasableRewardsApi {

    /**
     * Lists the purchasable rewards for the given app id.
     */
    @g.c.f_2(a = "v15/apps/{app_id}/purchasable_rewards")
    n<List<PurchasableReward>> allRewards(
            @s(a = "app_id") final long appId);
}
