/*
 * Builds PurchasableRewardOrder models through GsonModelFactory under "reward_purchase", the same
 * key PurchasedRewardJsonFactory uses for PurchasedReward, with a true flag.
 */
package com.example.levelup.whitelabel.app.core.model.factory.json;

import com.example.levelup.whitelabel.app.core.model.PurchasableRewardOrder;

public final class PurchasableRewardOrderJsonFactory
        extends com.meldelia.levelup.core.model.factory.json.GsonModelFactory<PurchasableRewardOrder> {

    public PurchasableRewardOrderJsonFactory() {
        super("reward_purchase", PurchasableRewardOrder.class, true);
    }
}
