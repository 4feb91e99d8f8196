/*
 * Holds a claim's id, its campaign's id and the value it was worth as a Parcelable. The value may
 * be null.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A claimed campaign and what it was worth.
 */
public final class Claim implements Parcelable {

    public static final Parcelable.Creator<Claim> CREATOR = new Parcelable.Creator<Claim>() {
        @Override
        public Claim createFromParcel(Parcel in) {
            // The MonetaryValue class loader is passed so the nested Parcelable can be rebuilt.
            // The two ids are read in the order writeToParcel writes them.
            return new Claim(in.readLong(), in.readLong(),
                (MonetaryValue) in.readParcelable(MonetaryValue.class.getClassLoader()));
        }

        @Override
        public Claim[] newArray(int size) {
            return new Claim[size];
        }
    };

    private final long id;

    private final long campaignId;

    private final MonetaryValue value;

    public Claim(long id, long campaignId, MonetaryValue value) {
        this.id = id;
        this.campaignId = campaignId;
        this.value = value;
    }

    /** The value, or null when the claim has none. */
    public MonetaryValue getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(campaignId);
        // writeParcelable and readParcelable carry a null value through, so a claim with no value
        // keeps a null on the other side.
        dest.writeParcelable(value, flags);
    }
}
