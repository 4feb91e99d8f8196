/*
 * An immutable, parcelable group of options for a menu item. It is written as id, name and then
 * its options, and each option may in turn carry nested groups through MenuOption's own parcel
 * form.
 */
package com.meldelia.levelup.core.model.orderahead;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A group of options of a menu item, such as its sizes.
 */
public final class MenuOptionGroup implements Parcelable {

    public static final Parcelable.Creator<MenuOptionGroup> CREATOR = new Parcelable.Creator<MenuOptionGroup>() {
        @Override
        public MenuOptionGroup createFromParcel(Parcel in) {
            // Reads in write order, and createTypedArrayList uses MenuOption.CREATOR for each
            // element, so groups nested inside options are restored too.
            return new MenuOptionGroup(in.readLong(), in.readString(), in.createTypedArrayList(MenuOption.CREATOR));
        }

        @Override
        public MenuOptionGroup[] newArray(int size) {
            return new MenuOptionGroup[size];
        }
    };

    private final long id;

    private final String name;

    private final List<MenuOption> options;

    public MenuOptionGroup(long id, String name, List<MenuOption> options) {
        this.id = id;
        this.name = name;
        this.options = options;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MenuOption> getOptions() {
        return options;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // writeTypedList marks a null list as null, and createTypedArrayList then gives null back
        // instead of an empty list.
        dest.writeTypedList(options);
    }
}
