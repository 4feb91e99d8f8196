/*
 * Builds PurchasedReward models through GsonModelFactory, sharing the "reward_purchase" key with
 * PurchasableRewardOrderJsonFactory and passing a true flag.
 */
package com.example.levelup.whitelabel.app.core.model.factory.json;

import com.example.levelup.whitelabel.app.core.model.PurchasedReward;

public final class PurchasedRewardJsonFactory extends com.meldelia.levelup.core.model.factory.json.GsonModelFactory<PurchasedReward> {

    public PurchasedRewardJsonFactory() {
        super("reward_purchase", PurchasedReward.class, true);
    }
}
