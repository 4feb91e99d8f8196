/*
 * Holds a payment card's id, description, last four digits and active flag as a Parcelable. It has
 * no getters, so these values are read only by parcelling.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payment card on the user's account.
 */
public final class CreditCard implements Parcelable {

    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            // The active flag travels as an int: writeToParcel writes 1 or 0, and any non-zero
            // value reads back as true.
            return new CreditCard(in.readLong(), in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };

    private final long id;

    private final String description;

    private final String last4;

    private final boolean active;

    public CreditCard(long id, String description, String last4, boolean active) {
        this.id = id;
        this.description = description;
        this.last4 = last4;
        this.active = active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(description);
        dest.writeString(last4);
        dest.writeInt(active ? 1 : 0);
    }
}
