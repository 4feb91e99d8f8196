/*
 * Holds a merchant location: its id, name, street address, the URLs of its three menus and its
 * region. It is read from JSON wrapped under its type key and travels as a Parcelable. equals,
 * hashCode and the parcel all cover the same seven fields.
 */
package com.meldelia.levelup.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.annotation.json.WrappedModel;

import java.util.Objects;

/**
 * A merchant's location: its name, its street address, and the URLs of its menus (each null when
 * it has none).
 */
@WrappedModel
public final class Location implements Parcelable {

    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            // Seven values are read back: the id, then six strings in the order writeToParcel
            // writes them, the last being the region.
            return new Location(in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    private final long id;

    private final String name;

    private final String streetAddress;

    private final String inStoreMenuUrl;

    private final String pickupMenuUrl;

    private final String deliveryMenuUrl;

    /** Where the location is, shown with the times its menu is offered; null when not known. */
    private final String region;

    public Location(long id, String name, String streetAddress, String inStoreMenuUrl, String pickupMenuUrl,
            String deliveryMenuUrl) {
        // Leaves the region null.
        this(id, name, streetAddress, inStoreMenuUrl, pickupMenuUrl, deliveryMenuUrl, null);
    }

    public Location(long id, String name, String streetAddress, String inStoreMenuUrl, String pickupMenuUrl,
            String deliveryMenuUrl, String region) {
        this.id = id;
        this.region = region;
        this.name = name;
        this.streetAddress = streetAddress;
        this.inStoreMenuUrl = inStoreMenuUrl;
        this.pickupMenuUrl = pickupMenuUrl;
        this.deliveryMenuUrl = deliveryMenuUrl;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public String getInStoreMenuUrl() {
        return inStoreMenuUrl;
    }

    public String getPickupMenuUrl() {
        return pickupMenuUrl;
    }

    public String getDeliveryMenuUrl() {
        return deliveryMenuUrl;
    }

    public String getRegion() {
        return region;
    }

    @Override
    public boolean equals(Object other) {
        // Returns false for null or any other type.
        if (!(other instanceof Location)) {
            return false;
        }
        Location that = (Location) other;
        // Two locations are equal only when every field matches, id and region included.
        // Objects.equals lets null URLs match each other, so two locations with no delivery menu
        // can still be equal.
        return id == that.id && Objects.equals(name, that.name) && Objects.equals(streetAddress, that.streetAddress)
            && Objects.equals(inStoreMenuUrl, that.inStoreMenuUrl) && Objects.equals(pickupMenuUrl, that.pickupMenuUrl)
            && Objects.equals(deliveryMenuUrl, that.deliveryMenuUrl) && Objects.equals(region, that.region);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields equals compares, so equal locations always hash alike.
        return Objects.hash(id, name, streetAddress, inStoreMenuUrl, pickupMenuUrl, deliveryMenuUrl, region);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read in CREATOR: the id, then name, street address, the
        // three menu URLs and region.
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(streetAddress);
        dest.writeString(inStoreMenuUrl);
        dest.writeString(pickupMenuUrl);
        dest.writeString(deliveryMenuUrl);
        dest.writeString(region);
    }
}
