/*
 * Builds PurchasableReward models through GsonModelFactory under the key "purchasable_reward",
 * with the same true flag that the other factories pass.
 */
package com.example.levelup.whitelabel.app.core.model.factory.json;

import com.example.levelup.whitelabel.app.core.model.PurchasableReward;

public final class PurchasableRewardJsonFactory
        extends com.meldelia.levelup.core.model.factory.json.GsonModelFactory<PurchasableReward> {

    public PurchasableRewardJsonFactory() {
        super("purchasable_reward", PurchasableReward.class, true);
    }
}
