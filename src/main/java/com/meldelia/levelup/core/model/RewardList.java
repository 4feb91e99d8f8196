/*
 * Holds a list of rewards that can be put in a Parcel. The public constructor takes the rewards
 * from any collection. The private one rebuilds the list from a parcel for CREATOR, and getCreator
 * names Reward.CREATOR as the creator of the elements.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.util.ParcelableArrayList;

import java.util.Collection;

/**
 * The user's rewards at a merchant.
 */
public final class RewardList extends ParcelableArrayList<Reward> {

    public static final Parcelable.Creator<RewardList> CREATOR = new Parcelable.Creator<RewardList>() {
        @Override
        public RewardList createFromParcel(Parcel in) {
            return new RewardList(in);
        }

        @Override
        public RewardList[] newArray(int size) {
            return new RewardList[size];
        }
    };

    public RewardList(Collection<Reward> rewards) {
        super(rewards);
    }

    private RewardList(Parcel in) {
        super(in);
    }

    @Override
    public Parcelable.Creator<Reward> getCreator() {
        return Reward.CREATOR;
    }
}
