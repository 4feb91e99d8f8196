/*
 * Holds a campaign's id, its name and its value amount as a Parcelable. The amount stays a raw
 * long here, with no MonetaryValue around it.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A campaign that a user may claim.
 */
public final class Campaign implements Parcelable {

    public static final Parcelable.Creator<Campaign> CREATOR = new Parcelable.Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            // The constructor's argument order (id, name, value amount) is the order writeToParcel
            // writes them; changing one side alone would mix the fields up.
            return new Campaign(in.readLong(), in.readString(), in.readLong());
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

    private final long id;

    private final String name;

    private final long valueAmount;

    public Campaign(long id, String name, long valueAmount) {
        this.id = id;
        this.name = name;
        this.valueAmount = valueAmount;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getValueAmount() {
        return valueAmount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(valueAmount);
    }
}
