/*
 * Holds the merchant id and the custom attributes of the app, read from JSON wrapped under the key
 * "app". It travels as a Parcelable: writeToParcel and CREATOR must keep the same field order.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings that the platform holds.
 */
@com.meldelia.levelup.core.annotation.json.WrappedModel(typeKey = "app")
public final class AppConstants implements Parcelable {

    public static final Parcelable.Creator<AppConstants> CREATOR = new Parcelable.Creator<AppConstants>() {
        @Override
        public AppConstants createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel writes them, the merchant id and then
            // the map, filling a new HashMap.
            long merchantId = in.readLong();
            Map<String, String> customAttributes = new HashMap<>();
            in.readMap(customAttributes, null);
            return new AppConstants(merchantId, customAttributes);
        }

        @Override
        public AppConstants[] newArray(int size) {
            return new AppConstants[size];
        }
    };

    private final long merchantId;

    private final Map<String, String> customAttributes;

    public AppConstants(long merchantId) {
        // With no attributes given, the map is a new empty HashMap, never null.
        this(merchantId, new HashMap<String, String>());
    }

    public AppConstants(long merchantId, Map<String, String> customAttributes) {
        this.merchantId = merchantId;
        // The map given is stored itself, so a caller's later change to it shows through
        // getCustomAttributes.
        this.customAttributes = customAttributes;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public Map<String, String> getCustomAttributes() {
        return customAttributes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(merchantId);
        dest.writeMap(customAttributes);
    }
}
