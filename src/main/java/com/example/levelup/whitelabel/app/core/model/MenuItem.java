package com.example.levelup.whitelabel.app.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meldelia.levelup.core.annotation.json.RequiredField;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.orderahead.MenuOption;
import com.meldelia.levelup.core.model.orderahead.MenuOptionGroup;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrderOption;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;

/**
 * Menu Items represent items within a menu.
 */
@Data
@ToString
public final class MenuItem implements Parcelable {

    /**
     * ID.
     */
    private final long id;

    /**
     * Name.
     */
    @RequiredField
    private final String name;

    /**
     * Allows Special Instructions.
     */
    @RequiredField
    @Getter(AccessLevel.NONE)
    private final boolean allows_special_instructions;

    /**
     * Description.
     */
    private final String description;

    /**
     * Display Order.
     */
    private final int display_order;

    /**
     * Metadata.
     */
    @Getter(AccessLevel.NONE)
    private final Map<String, List<String>> metadata;

    /**
     * Price Amount.
     */
    @RequiredField
    @Getter(AccessLevel.NONE)
    private final MonetaryValue price_amount;

    /**
     * Price with defaults amount.
     */
    @RequiredField
    @Getter(AccessLevel.NONE)
    private final MonetaryValue price_with_defaults_amount;

    /**
     * Image URL.
     */
    private final String image_url;

    /**
     * Nutrition.
     */
    @RequiredField
    private final Nutrition nutrition;

    /**
     * SKU.
     */
    private final String sku;

    /**
     * Special Instructions character limit.
     */
    private final int special_instructions_character_limit;

    /**
     * UPC.
     */
    private final String upc;

    /**
     * Timescopes.
     */
    @Getter
    private final List<String> timescopes;

    /**
     * NonNull option groups.
     */
    @NonNull
    @RequiredField
    @Getter
    private final List<MenuOptionGroup> option_groups;

    /**
     * Returns all of the nested option groups for this item.
     *
     * @return A list of this item's option groups and all of the children.
     */
    @NonNull
    public List<MenuOptionGroup> getNestedOptionGroups() {

        final List<MenuOptionGroup> optionGroups = new ArrayList<>();

        // Breadth-first walk. Top-level groups come first in their given order, then their
        // children level by level.
        final Queue<MenuOptionGroup> optionGroupQueue =
                new ArrayDeque<>(option_groups);

        while (!optionGroupQueue.isEmpty()) {

            final MenuOptionGroup optionGroup = optionGroupQueue.remove();

            // adds children to the queue to be recursively added in a later loop
            for (final MenuOption menuOption : optionGroup.getOptions()) {
                final List<MenuOptionGroup> childOptionGroups =
                        menuOption.getOptionGroups();
                // An option whose child groups are null adds nothing to the walk.
                if (childOptionGroups != null) {
                    optionGroupQueue.addAll(childOptionGroups);
                }
            }

            // The group is listed after its children are queued, so a parent always precedes its
            // descendants. A group reachable through two options is listed twice.
            optionGroups.add(optionGroup);
        }

        return optionGroups;
    }

    /**
     * Creator for parcel initialization.
     */
    public static final Creator<MenuItem> CREATOR =
            new Creator<MenuItem>() {
                @Override
                public MenuItem createFromParcel(final Parcel source) {

                    return new MenuItem(source);
                }

                @Override
                public MenuItem[] newArray(final int size) {

                    return new MenuItem[size];
                }
            };

    /**
     * Constructor.
     */
    public MenuItem(final long id,
            @NonNull final String name,
            final boolean allows_special_instructions,
            final String description,
            final int display_order,
            final Map<String, List<String>> metadata,
            @NonNull final MonetaryValue price_amount,
            @NonNull final MonetaryValue price_with_defaults_amount,
            final String image_url,
            @NonNull final Nutrition nutrition,
            final String sku,
            final int special_instructions_character_limit,
            final String upc,
            final List<String> timescopes,
            @NonNull List<MenuOptionGroup> option_groups) {

        // Lombok's @NonNull checks on name, prices, nutrition and option_groups throw
        // NullPointerException before any field is set.
        this.id = id;

        this.name = name;

        this.allows_special_instructions = allows_special_instructions;

        this.description = description;

        this.display_order = display_order;

        this.metadata = metadata;

        this.price_amount = price_amount;

        this.price_with_defaults_amount = price_with_defaults_amount;

        this.image_url = image_url;

        this.nutrition = nutrition;

        this.sku = sku;

        this.special_instructions_character_limit = special_instructions_character_limit;

        this.upc = upc;

        this.timescopes = timescopes;

        this.option_groups = option_groups;
    }

    /**
     * Parcel constructor.
     *
     * @param in parcel for construction.
     */
    private MenuItem(final Parcel in) {

        // Read order must mirror writeToParcel field for field. Any change on one side needs the
        // same change on the other.
        this.id = in.readLong();

        this.name = in.readString();

        // The boolean travels as an int. Only 1 reads back as true.
        this.allows_special_instructions = in.readInt() == 1;

        this.description = in.readString();

        this.display_order = in.readInt();

        //noinspection unchecked
        this.metadata = (Map<String, List<String>>) in.readSerializable();

        // Null price values are not rejected here, unlike in the public constructor.
        this.price_amount = in.readParcelable(MonetaryValue.class.getClassLoader());

        this.price_with_defaults_amount =
                in.readParcelable(MonetaryValue.class.getClassLoader());

        this.image_url = in.readString();

        this.nutrition = in.readParcelable(Nutrition.class.getClassLoader());

        this.sku = in.readString();

        this.special_instructions_character_limit = in.readInt();

        this.upc = in.readString();

        // After unparcelling, timescopes is always a fresh non-null list.
        this.timescopes = new ArrayList<String>();

        in.readStringList(timescopes);

        this.option_groups = in.createTypedArrayList(MenuOptionGroup.CREATOR);
    }

    /**
     * Get whether or not the menu item allows special instructions.
     *
     * @return true if so, false otherwise.
     */
    public boolean allows_special_instructions() {

        return allows_special_instructions;
    }

    /**
     * Get metadata.
     *
     * @return metadata, or null.
     */
    public Map<String, List<String>> getMetadata() {

        return metadata;
    }

    /**
     * Get the menu item price.
     *
     * @return the menu item price as a {@link com.meldelia.levelup.core.model.MonetaryValue}.
     */
    @NonNull
    public MonetaryValue getPrice_amount() {

        return price_amount;
    }

    /**
     * Get the menu item price with defaults.
     *
     * @return the menu item price as a {@link com.meldelia.levelup.core.model.MonetaryValue}.
     */
    @NonNull
    public MonetaryValue getPrice_with_defaults_amount() {

        return price_with_defaults_amount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {

        return 0;
    }

    @Override
    public boolean equals(final Object obj) {

        // Equality uses name only, so two items with different ids but the same name are equal.
        // hashCode follows the same rule to keep sets and maps consistent.
        if (obj == this) {
            return true;
        } else if (obj instanceof MenuItem) {
            return name.equals(((MenuItem) obj).name);
        }

        return false;
    }

    @Override
    public int hashCode() {

        return name.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        dest.writeLong(id);

        dest.writeString(name);

        dest.writeInt(allows_special_instructions ? 1 : 0);

        dest.writeString(description);

        dest.writeInt(display_order);

        // Copied into a HashMap so the serialized form is a serializable concrete map whatever Map
        // was passed in. Null stays null.
        dest.writeSerializable(metadata != null ? new HashMap<String, List<String>>(metadata) : null);

        dest.writeParcelable(price_amount, flags);

        dest.writeParcelable(price_with_defaults_amount, flags);

        dest.writeString(image_url);

        dest.writeParcelable(nutrition, flags);

        dest.writeString(sku);

        dest.writeInt(special_instructions_character_limit);

        dest.writeString(upc);

        dest.writeStringList(timescopes);

        dest.writeTypedList(option_groups);
    }

    /**
     * Returns all of the nested menu options for this item.
     *
     * @return A list of this item's menu options and all of its children.
     */
    @NonNull
    private List<MenuOption> getAllMenuOptions() {

        final List<MenuOption> menuOptions = new ArrayList<>();

        // Options are collected from every nested group, in the breadth-first order of
        // getNestedOptionGroups.
        for (final MenuOptionGroup menuOptionGroup : getNestedOptionGroups()) {
            menuOptions.addAll(menuOptionGroup.getOptions());
        }

        return menuOptions;
    }

    /**
     * Returns the amount of the menu options that were selected.
     *
     * @param orderItem A {@link SuggestedOrderItem}
     * @return The amount of the menu options, 0 if no options were selected.
     */
    Long getMenuOptionsAmount(final SuggestedOrderItem orderItem) {

        // Sums the price amounts of options whose ids match a selected option. Example: options
        // priced 50 and 25, both selected, give 75. No selection gives 0. An id selected twice is
        // counted twice. orderItem must not be null.
        Long amount = 0L;

        for (final MenuOption option : getAllMenuOptions()) {
            for (final SuggestedOrderOption selectedOption : orderItem.getSelectedOptions()) {
                if (option.getId() == selectedOption.getId()) {
                    amount += option.getPriceAmount().getAmount();
                }
            }
        }

        return amount;
    }

}
