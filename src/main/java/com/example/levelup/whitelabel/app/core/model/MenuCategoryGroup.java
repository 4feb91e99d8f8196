/*
 * Holds a menu category group's id, name, description, display order and timescope strings as an
 * immutable value that Android can pass between components in a Parcel. writeToParcel writes the
 * fields in a fixed sequence, and the private Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence, so the two must always change together. Lombok's @Data supplies
 * the accessors, equals, hashCode and toString.
 */
package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.annotation.json.RequiredField;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.NonNull;

/**
 * Menu Category Groups associate menu categories with a title, and which timescopes they should be
 * displayed for.
 */
@Data
public final class MenuCategoryGroup implements Parcelable {

    /**
     * ID.
     */
    @RequiredField
    private final long id;

    /**
     * Name.
     */
    @RequiredField
    private final String name;

    /**
     * Description.
     */
    private final String description;

    /**
     * Display order.
     */
    @Getter
    private final int display_order;

    /**
     * Parcel creator.
     */
    public static final Creator<MenuCategoryGroup> CREATOR = new Creator<MenuCategoryGroup>() {
        @Override
        public MenuCategoryGroup createFromParcel(final Parcel source) {
            // Delegates to the private constructor, which must read fields in the order
            // writeToParcel wrote them.
            return new MenuCategoryGroup(source);
        }

        @Override
        public MenuCategoryGroup[] newArray(final int size) {
            return new MenuCategoryGroup[size];
        }
    };

    /**
     * Timescopes.
     */
    @Getter
    private final List<String> timescopes = new ArrayList<String>();

    /**
     * Constructor.
     */
    public MenuCategoryGroup(final long id,
            @NonNull final String name,
            final String description,
            final int display_order) {

        this.id = id;

        this.name = name;

        this.description = description;

        this.display_order = display_order;
    }

    /**
     * Parcel constructor.
     *
     * @param in the parcel to read from.
     */
    private MenuCategoryGroup(final Parcel in) {

        this.id = in.readLong();

        this.name = in.readString();

        this.description = in.readString();

        this.display_order = in.readInt();

        // The field initializer has already created an empty list before this body runs, so
        // readStringList fills that list rather than replacing it; the public constructor never
        // fills it.
        in.readStringList(timescopes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel dest,
            final int flags) {

        dest.writeLong(id);

        dest.writeString(name);

        dest.writeString(description);

        dest.writeInt(display_order);

        // Written last to match the final read in the Parcel constructor; any new field must be
        // added at the same position on both sides.
        dest.writeStringList(timescopes);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {

        // Zero signals that the flattened data holds no file descriptors.
        return 0;
    }
}
