package com.meldelia.levelup.ui.screen.orderaheadmenu.cart;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.model.orderahead.MenuCategory;
import com.meldelia.levelup.core.model.orderahead.MenuCategoryGroup;
import com.meldelia.levelup.core.model.orderahead.MenuItem;
import com.meldelia.levelup.core.model.orderahead.SuggestedOrder;
import com.meldelia.levelup.core.util.DateFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.screen.orderaheadmenu.GridPageFactory;
import com.meldelia.levelup.ui.screen.orderaheadmenu.ListPage;
import com.meldelia.levelup.ui.screen.orderaheadmenu.view.Row;
import com.meldelia.levelup.ui.text.Text;
import com.meldelia.levelup.ui.text.Texts;
import com.meldelia.levelup.ui.util.time.Timescopes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Turns a Menu and its categories into the list and grid pages shown in the Order Ahead menu.
 */
public final class MenuPageFactory {

    /**
     * The region, used as the time zone display text of category pages.
     */
    @Nullable
    private final String region;

    /**
     * The time used to decide which parts of the menu are active.
     */
    @NonNull
    private final Date currentTime;

    /**
     * Calendar whose time is used to decide which grid items are active.
     */
    @NonNull
    final Calendar calendar;

    private MenuPageFactory(@Nullable final String region, @NonNull final Date currentTime) {
        this.region = region;
        this.currentTime = currentTime;
        // The calendar holds currentTime, so grid item activity in CategoryMapper uses the same
        // time as the rest of the factory; a null time leaves it at the construction time.
        this.calendar = Calendar.getInstance();
        if (null != currentTime) {
            this.calendar.setTime(currentTime);
        }
    }

    /**
     * Bit 1 of {@code defaultsMask} replaces the region with null, bit 2 replaces the time with
     * the current time.
     */
    public MenuPageFactory(@Nullable final String region, @Nullable final Date currentTime,
            final int defaultsMask) {
        // Bit 1 forces a null region and bit 2 forces DateFactory.now(). With bit 2 clear, the
        // given time is kept even when it is null, although the field is marked non-null.
        this((defaultsMask & 1) != 0 ? null : region,
                (defaultsMask & 2) != 0 ? DateFactory.now() : currentTime);
    }

    @NonNull
    private String regionOrEmpty() {
        return region == null ? "" : region;
    }

    /**
     * Map the menu response data to the view required for Order Ahead.
     *
     * @param categories      Pull out the list of categories to create the pages for the menu.
     * @param suggestedOrders The suggested orders; when not empty they are shown on the first page.
     */
    @NonNull
    public final List<GridPageFactory> buildPages(
            @NonNull final List<MenuCategory> categories,
            @NonNull final List<SuggestedOrder> suggestedOrders) {
        final CategoryMapper mapper = new CategoryMapper();
        final List<GridPageFactory> gridPages = new ArrayList<>();
        for (final MenuCategory category : categories) {
            gridPages.add(mapper.invoke(category));
        }

        // The suggested orders page is added only when there is at least one order.
        if (!suggestedOrders.isEmpty()) {
            final Text description = Texts.empty();
            final List<Row> orderRows = new ArrayList<>(suggestedOrders.size());
            for (final SuggestedOrder order : suggestedOrders) {
                orderRows.add(new Row.SuggestedOrderRow(order));
            }
            // Inserting at index 0 after the category pages are built puts suggested orders first
            // and shifts every category page up by one index.
            gridPages.add(0, new GridPageFactory(
                    orderRows,
                    description,
                    Text.FACTORY.of(R.string.levelup_order_ahead_suggested_orders_tab_title,
                            new Object[0])));
        }

        return gridPages;
    }

    /**
     * Build the top level menu page: one row per category group, or one row per category when the
     * menu has no groups.
     *
     * @param menu The menu to build the page for.
     */
    public static ListPage buildMenuPage(@NonNull final Menu menu) {
        // A null group list is treated as empty, so the page then lists the categories directly.
        final List<MenuCategoryGroup> groups = menu.getCategoryGroups() != null
                ? menu.getCategoryGroups() : Collections.<MenuCategoryGroup>emptyList();

        final List<MenuCategory> categories = menu.getCategories();

        final List<Row> menuRows;
        if (!groups.isEmpty()) {
            menuRows = new ArrayList<>(groups.size());
            for (final MenuCategoryGroup categoryGroup : groups) {
                // Group activity is checked against the real current time, not currentTime, so it
                // can differ from category pages built by this factory.
                menuRows.add(new Row.CategoryGroupRow(categoryGroup,
                        Timescopes.INSTANCE.isActive(categoryGroup.getTimescopes(),
                                DateFactory.now())));
            }
        } else {
            menuRows = new ArrayList<>(categories.size());
            for (final MenuCategory category : categories) {
                menuRows.add(Row.FACTORY.toRow(category));
            }
        }

        // The description and availability texts are empty and the page has no title.
        return new ListPage(Texts.empty(), menuRows, null, true, Collections.<Text>emptyList());
    }

    /**
     * Build the page of a category group. The requested group is used, or the last group when
     * none is requested or the requested one is missing; its categories make up the page.
     *
     * @param menu              The menu data to find the categories on.
     * @param selectedGroupName The id of the selected group, or null.
     * @return A page of the categories that belong to the group.
     * @throws Error if the menu has no groups or no group can be found.
     */
    public final ListPage getCategoryPage(@NonNull final Menu menu,
            @Nullable final Long selectedGroupName) {
        final List<MenuCategoryGroup> groups = menu.getCategoryGroups();
        // A null group list skips the search and ends in the Error below.
        if (groups != null) {
            MenuCategoryGroup group = null;
            if (selectedGroupName != null) {
                final long selectedId = selectedGroupName;
                for (final MenuCategoryGroup candidate : groups) {
                    if (candidate.getId() == selectedId) {
                        group = candidate;
                        break;
                    }
                }
            }

            // Fall back to the last group when none is selected or the selected one is missing.
            if (group == null) {
                // An empty group list leaves group null, which also ends in the Error below.
                group = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            }

            if (group != null) {
                final List<MenuCategory> groupCategories = new ArrayList<>();
                for (final MenuCategory category : menu.getCategories()) {
                    // Categories keep their order in the menu. Only those whose group id matches
                    // are kept, so a group with no categories gives an empty page.
                    if (category.getCategoryGroupId() == group.getId()) {
                        groupCategories.add(category);
                    }
                }
                return ListPage.COMPANION.create(group, groupCategories,
                        regionOrEmpty(),
                        currentTime);
            }
        }

        // This is an Error, not an Exception, so a catch of Exception will not stop it.
        throw new Error("Cannot find category " + selectedGroupName + " in menu with id " + menu.getId());
    }

    /**
     * Build the page that shows a single category and its items.
     *
     * @param category The category selected to display all items from.
     */
    @NonNull
    public final ListPage buildCategoryPage(@NonNull final MenuCategory category) {
        // A null region shows as an empty time zone text.
        final String timeZoneDisplay = regionOrEmpty();
        final Date time = currentTime;
        final String description = category.getDescription();
        final Text descriptionText = Text.FACTORY.of(description == null ? "" : description);

        final List<MenuItem> items = category.getItems();
        final List<Row> itemRows = new ArrayList<>(items.size());
        for (final MenuItem item : items) {
            // Item activity uses currentTime, as the category's own activity and availability
            // texts do.
            itemRows.add(new Row.ListItemRow(item,
                    Timescopes.INSTANCE.isActive(item.getTimescopes(), time)));
        }

        return new ListPage(
                descriptionText,
                itemRows,
                category.getName(),
                Timescopes.INSTANCE.isActive(category.getTimescopes(), time),
                Timescopes.INSTANCE.availabilityTexts(category.getTimescopes(), timeZoneDisplay,
                        time));
    }

    /**
     * Mask 3 sets both bits, so this gives a null region and the time of construction.
     */
    public MenuPageFactory() {
        this(null, null, 3);
    }

    /**
     * Turns a category into a grid page.
     */
    private final class CategoryMapper implements Function1<MenuCategory, GridPageFactory> {

        /**
         * The page takes the description and name of the category, and has one row per item of
         * the category.
         *
         * @param category The menu category to transform.
         * @return The grid page of the category.
         */
        @Override
        public GridPageFactory invoke(final MenuCategory category) {
            // A null description becomes empty text.
            final Text description =
                    Text.FACTORY.of(category.getDescription() == null ? "" : category.getDescription());
            final Text title = Text.FACTORY.of(category.getName());
            final List<MenuItem> items = category.getItems();
            final List<Row> itemRows = new ArrayList<>(items.size());
            for (final MenuItem item : items) {
                // calendar.getTime() returns currentTime, so every grid item is judged at that
                // same fixed moment.
                itemRows.add(new Row.TimedItemRow(
                        item, Timescopes.INSTANCE.isActive(
                        item.getTimescopes(),
                        calendar.getTime())));
            }
            return new GridPageFactory(itemRows, description, title);
        }
    }

    @Override
    public final boolean equals(final Object other) {
        // Equality uses only region and currentTime. The calendar is left out, so two factories
        // can be equal even if their calendars differ.
        if (this != other) {
            if (other instanceof MenuPageFactory) {
                final MenuPageFactory that = (MenuPageFactory) other;
                if (Intrinsics.areEqual(this.region, that.region)
                        && Intrinsics.areEqual(this.currentTime, that.currentTime)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // This matches equals. With a null region the hash is just currentTime.hashCode(), for
        // example 31 * 0 + h = h.
        String str = this.region;
        return 31 * (str != null ? str.hashCode() : 0)
                + (this.currentTime != null ? this.currentTime.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "MenuPageFactory(region=" + this.region + ", currentTime=" + this.currentTime + ")";
    }
}
