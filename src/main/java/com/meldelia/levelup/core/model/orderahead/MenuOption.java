/*
 * An immutable menu-item option that Android can parcel. It and MenuOptionGroup parcel each other
 * recursively: an option carries the groups it opens, and each group carries its options, so a
 * whole nested tree travels in one parcel.
 */
package com.meldelia.levelup.core.model.orderahead;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.model.MonetaryValue;

import java.util.List;

/**
 * An option of a menu item, with its price and the groups of options it opens (null for none).
 */
public final class MenuOption implements Parcelable {

    public static final Parcelable.Creator<MenuOption> CREATOR = new Parcelable.Creator<MenuOption>() {
        @Override
        public MenuOption createFromParcel(Parcel in) {
            // Reads fields in the order writeToParcel wrote them: id, name, price amount, then
            // option groups. Changing the order on one side only misreads every later field.
            return new MenuOption(in.readLong(), in.readString(), new MonetaryValue(in.readLong()),
                in.createTypedArrayList(MenuOptionGroup.CREATOR));
        }

        @Override
        public MenuOption[] newArray(int size) {
            return new MenuOption[size];
        }
    };

    private final long id;

    private final String name;

    private final MonetaryValue priceAmount;

    private final List<MenuOptionGroup> optionGroups;

    public MenuOption(long id, String name, MonetaryValue priceAmount, List<MenuOptionGroup> optionGroups) {
        this.id = id;
        this.name = name;
        this.priceAmount = priceAmount;
        this.optionGroups = optionGroups;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public MonetaryValue getPriceAmount() {
        return priceAmount;
    }

    public List<MenuOptionGroup> getOptionGroups() {
        return optionGroups;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        // Only the raw amount goes into the parcel, and CREATOR rebuilds the price with the
        // one-argument MonetaryValue constructor, so priceAmount must not be null here.
        dest.writeLong(priceAmount.getAmount());
        dest.writeTypedList(optionGroups);
    }
}
