/*
 * Builds TransferredReward models through GsonModelFactory under "reward_transfer", the key that
 * ClaimSharingOrderJsonFactory also passes, with a true flag.
 */
package com.example.levelup.whitelabel.app.core.model.factory.json;

import com.example.levelup.whitelabel.app.core.model.TransferredReward;

public final class TransferredRewardJsonFactory
        extends com.meldelia.levelup.core.model.factory.json.GsonModelFactory<TransferredReward> {

    public TransferredRewardJsonFactory() {
        super("reward_transfer", TransferredReward.class, true);
    }
}
