/*
 * Describes an order to buy one reward: the reward id and a flag for whether a transfer URL is
 * enabled, both fixed at construction. It implements Parcelable, writing the id and then the flag,
 * and the Parcel constructor reads them back in that same order.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class PurchasableRewardOrder implements Parcelable {

    @SuppressWarnings("unused")
    public static final Creator<PurchasableRewardOrder> CREATOR = new Creator<PurchasableRewardOrder>() {
        @Override
        public PurchasableRewardOrder createFromParcel(final Parcel source) {
            return new PurchasableRewardOrder(source);
        }

        @Override
        public PurchasableRewardOrder[] newArray(final int size) {
            return new PurchasableRewardOrder[size];
        }
    };

    /** Whether or not the transfer URL is enabled. */
    private final boolean enableTransferUrl;

    /** ID of the purchased reward. */
    private final long purchasableRewardId;

    /**
     * Constructor.
     *
     * @param aPurchasableRewardId the purchased reward ID.
     * @param aEnableTransferUrl whether or not the transfer link is accessible.
     */
    public PurchasableRewardOrder(final long aPurchasableRewardId, final boolean aEnableTransferUrl) {
        purchasableRewardId = aPurchasableRewardId;
        enableTransferUrl = aEnableTransferUrl;
    }

    public long getPurchasableRewardId() {
        return purchasableRewardId;
    }

    public boolean getEnableTransferUrl() {
        return enableTransferUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel aDest, final int aFlags) {
        aDest.writeLong(purchasableRewardId);
        // The flag is stored as an int, 1 for true and 0 for false.
        aDest.writeInt(enableTransferUrl ? 1 : 0);
    }

    /**
     * Unlike in PurchasableReward, this Parcel constructor is public, so it can be called
     * directly, but the Parcel must be positioned at a long followed by an int.
     */
    public PurchasableRewardOrder(final Parcel aSource) {
        purchasableRewardId = aSource.readLong();
        // Only 1 reads back as true; any other int, such as 0 or 2, yields false.
        enableTransferUrl = aSource.readInt() == 1;
    }


    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }


}
