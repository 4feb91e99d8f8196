package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.annotation.json.RequiredField;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.NonNull;

/**
 * Nutrition represents a block describing the nutrition facts for a menu item.
 */
@Data
public final class Nutrition implements Parcelable {

    /**
     * The calories for the serving size.
     */
    private final Number calories;

    /**
     * The dietary fiber for the serving size.
     */
    private final Number dietary_fiber;

    /**
     * The protein for the serving size.
     */
    private final Number protein;

    /**
     * The saturates for the serving size.
     */
    private final Number saturates;

    /**
     * The serving size for which this nutritional information applies.
     */
    private final Number serving_size;

    /**
     * The sodium for the serving size.
     */
    private final Number sodium;

    /**
     * The sugar for the serving size.
     */
    private final Number sugar;

    /**
     * Tags.
     */
    @RequiredField
    private final List<String> tags;

    /**
     * This is the total fat for the referenced item for the configured serving size.
     */
    private final Number total_fat;

    /**
     * This is the total carbohydrates for the referenced item for the configured serving size.
     */
    private final Number total_carbohydrate;

    /**
     * Construct a Nutrition object.
     */
    public Nutrition(final Number calories,
            final Number dietary_fiber,
            final Number protein,
            final Number saturates,
            final Number serving_size,
            final Number sodium,
            final Number sugar,
            @NonNull final List<String> tags,
            final Number total_fat,
            final Number total_carbohydrate) {

        this.calories = calories;

        this.dietary_fiber = dietary_fiber;

        this.protein = protein;

        this.saturates = saturates;

        this.serving_size = serving_size;

        this.sodium = sodium;

        this.sugar = sugar;

        this.tags = tags;

        this.total_fat = total_fat;

        this.total_carbohydrate = total_carbohydrate;
    }

    /**
     * Parcel Creator.
     */
    public static final Creator<Nutrition> CREATOR =
            new Creator<Nutrition>() {
                @Override
                public Nutrition createFromParcel(final Parcel parcel) {

                    return new Nutrition(parcel);
                }

                @Override
                public Nutrition[] newArray(final int size) {

                    return new Nutrition[size];
                }
            };

    /**
     * Parcel constructor.
     *
     * @param parcel {@link android.os.Parcel}
     */
    private Nutrition(final Parcel parcel) {

        // Every Number field comes back as a Float, whatever type was written, and a null written
        // earlier comes back as 0.
        calories = parcel.readFloat();

        dietary_fiber = parcel.readFloat();

        protein = parcel.readFloat();

        saturates = parcel.readFloat();

        serving_size = parcel.readFloat();

        sodium = parcel.readFloat();

        sugar = parcel.readFloat();

        // After unparcelling, tags is always a non-null list.
        tags = new ArrayList<String>();

        parcel.readStringList(tags);

        // Total carbohydrate is read before total fat, matching the write order rather than the
        // field order. Keep both sides in step.
        total_carbohydrate = parcel.readFloat();

        total_fat = parcel.readFloat();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {

        // Null values are written as 0, so after a round trip an absent value is indistinguishable
        // from zero. Values are narrowed to float, so a Long 16777217 comes back as 16777216.0.
        parcel.writeFloat(calories != null ? calories.floatValue() : 0);

        parcel.writeFloat(dietary_fiber != null ? dietary_fiber.floatValue() : 0);

        parcel.writeFloat(protein != null ? protein.floatValue() : 0);

        parcel.writeFloat(saturates != null ? saturates.floatValue() : 0);

        parcel.writeFloat(serving_size != null ? serving_size.floatValue() : 0);

        parcel.writeFloat(sodium != null ? sodium.floatValue() : 0);

        parcel.writeFloat(sugar != null ? sugar.floatValue() : 0);

        // Tags sit between sugar and total carbohydrate in the parcel, and the reader expects them
        // there.
        parcel.writeStringList(tags);

        parcel.writeFloat(total_carbohydrate != null ? total_carbohydrate.floatValue() : 0);

        parcel.writeFloat(total_fat != null ? total_fat.floatValue() : 0);
    }
}
