/*
 * Holds the item name and required purchase count of an item-based loyalty campaign and carries
 * both across a Parcel. writeToParcel writes the name and then the count, and the CREATOR reads
 * them back in that same order. The JSON factory for this type gives a null name when the JSON has
 * none, and writeString and readString carry that null through.
 */
package com.meldelia.levelup.core.model.campaign;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campaign as an item-based loyalty programme: buy the item this many times to earn a reward.
 */
@com.meldelia.levelup.core.annotation.json.WrappedModel(typeKey = "item_based_loyalty_v1")
public final class CampaignRepresentationItemBasedLoyaltyV1 implements Parcelable {

    public static final Parcelable.Creator<CampaignRepresentationItemBasedLoyaltyV1> CREATOR =
        new Parcelable.Creator<CampaignRepresentationItemBasedLoyaltyV1>() {
            @Override
            public CampaignRepresentationItemBasedLoyaltyV1 createFromParcel(Parcel in) {
                return new CampaignRepresentationItemBasedLoyaltyV1(in.readString(), in.readInt());
            }

            @Override
            public CampaignRepresentationItemBasedLoyaltyV1[] newArray(int size) {
                return new CampaignRepresentationItemBasedLoyaltyV1[size];
            }
        };

    private final String itemName;

    /**
     * Taken as given; the count is not checked for zero or negative values.
     */
    private final int requiredItemCount;

    public CampaignRepresentationItemBasedLoyaltyV1(String itemName, int requiredItemCount) {
        this.itemName = itemName;
        this.requiredItemCount = requiredItemCount;
    }

    public String getItemName() {
        return itemName;
    }

    public int getRequiredItemCount() {
        return requiredItemCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemName);
        dest.writeInt(requiredItemCount);
    }
}
