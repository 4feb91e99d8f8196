/*
 * Builds ClaimSharingOrder models through GsonModelFactory, passing a true flag and the key
 * "reward_transfer", which TransferredRewardJsonFactory also uses.
 */
package com.example.levelup.whitelabel.app.core.model.factory.json;

import com.example.levelup.whitelabel.app.core.model.ClaimSharingOrder;

public final class ClaimSharingOrderJsonFactory
        extends com.meldelia.levelup.core.model.factory.json.GsonModelFactory<ClaimSharingOrder> {

    public ClaimSharingOrderJsonFactory() {
        super("reward_transfer", ClaimSharingOrder.class, true);
    }
}
