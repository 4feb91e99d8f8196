package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app's settings that the platform holds.
 */
public final class AppConstants implements Parcelable {

    public static final Parcelable.Creator<AppConstants> CREATOR = new Parcelable.Creator<AppConstants>() {
        @Override
        public AppConstants createFromParcel(Parcel in) {
            return new AppConstants(in.readLong());
        }

        @Override
        public AppConstants[] newArray(int size) {
            return new AppConstants[size];
        }
    };

    private final long merchantId;

    public AppConstants(long merchantId) {
        this.merchantId = merchantId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(merchantId);
    }
}
