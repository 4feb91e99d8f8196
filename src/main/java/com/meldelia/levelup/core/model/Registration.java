/*
 * Holds the e-mail entered during registration and carries it across a Parcel as a single string.
 * The CREATOR reads that one string back, so writeToParcel and createFromParcel must change
 * together if a field is added.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A registration in progress: the e-mail that the user gave.
 */
public final class Registration implements Parcelable {

    public static final Parcelable.Creator<Registration> CREATOR = new Parcelable.Creator<Registration>() {
        @Override
        public Registration createFromParcel(Parcel in) {
            return new Registration(in.readString());
        }

        @Override
        public Registration[] newArray(int size) {
            return new Registration[size];
        }
    };

    private final String email;

    public Registration(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
    }
}
