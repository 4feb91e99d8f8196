/*
 * Pairs a per-serving amount with a nutritional name, both kept as strings, and lets the pair
 * travel in a Parcel through CREATOR and writeToParcel.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * This represents a single Nutritional name / value tuple.
 */
@Data
public final class Nutritional implements Parcelable {

    /**
     * The amount per serving.
     */
    private final String perServing;

    /**
     * The nutritional name.
     */
    private final String nutritionalName;

    /**
     * Construct a Nutritional object.
     */
    public Nutritional(final String perServing, final String nutritionalName) {

        this.perServing = perServing;

        this.nutritionalName = nutritionalName;
    }

    /**
     * Parcel creator.
     */
    public static final Creator<Nutritional> CREATOR =
            new Creator<Nutritional>() {
                @Override
                public Nutritional createFromParcel(final Parcel parcel) {

                    return new Nutritional(parcel);
                }

                @Override
                public Nutritional[] newArray(final int size) {

                    return new Nutritional[size];
                }
            };

    /**
     * Parcel constructor.
     *
     * @param parcel {@link android.os.Parcel}
     */
    private Nutritional(final Parcel parcel) {

        // Reads must follow the write order in writeToParcel; since both values are strings,
        // swapping the order would silently exchange them instead of failing.
        perServing = parcel.readString();

        nutritionalName = parcel.readString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {

        // Zero means the parcel carries no file descriptors or other special objects.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {

        parcel.writeString(perServing);

        parcel.writeString(nutritionalName);
    }
}
