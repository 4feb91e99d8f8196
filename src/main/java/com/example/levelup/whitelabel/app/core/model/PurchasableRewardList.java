/*
 * An ArrayList of PurchasableReward that can travel through a Parcel, built empty, from a
 * collection, or from a Parcel via CREATOR. getCreator hands the superclass the element creator.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.util.ParcelableArrayList;

import java.util.Collection;
import java.util.Collections;

public final class PurchasableRewardList extends ParcelableArrayList<PurchasableReward> {
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PurchasableRewardList> CREATOR = new Parcelable.Creator<PurchasableRewardList>() {
        @Override
        public PurchasableRewardList createFromParcel(final Parcel source) {
            return new PurchasableRewardList(source);
        }

        @Override
        public PurchasableRewardList[] newArray(final int size) {
            return new PurchasableRewardList[size];
        }
    };


    public PurchasableRewardList() {
        // Delegates with an empty collection, so a list made this way starts with no rewards.
        this(Collections.<PurchasableReward>emptyList());
    }

    public PurchasableRewardList(final Collection<PurchasableReward> aRewards) {
        super(aRewards);
    }

    private PurchasableRewardList(final Parcel source) {
        super(source);
    }

    @Override
    public Parcelable.Creator<PurchasableReward> getCreator() {
        // Supplies PurchasableReward.CREATOR as the creator for this list's element type.
        return PurchasableReward.CREATOR;
    }


    public static final Companion Companion = new Companion();

    /**
     * Holds no members; its only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

}
