/*
 * Names the four order-ahead tables and builds a content URI for each through the provider.
 * CREATE_CONFIGURATION is run by the provider's onCreate. The other three tables are made there
 * with an id or location_id key and a NOT NULL json column.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.Context;
import android.net.Uri;

/**
 * The order-ahead store: the cart's configuration (one row, id 1), the cart's items, and the
 * locations and menus last used, each as JSON.
 */
public final class OrderAheadContract {

    static final String CONFIGURATION = "order_ahead_configuration";

    static final String CART_ITEMS = "order_ahead_cart_items";

    static final String LOCATIONS = "order_ahead_locations";

    static final String MENUS = "order_ahead_menus";

    /**
     * Every column except id is nullable, so a row inserted with only some columns set leaves the
     * rest NULL, and readConfiguration treats NULL as unset.
     */
    static final String CREATE_CONFIGURATION = "CREATE TABLE " + CONFIGURATION + " (id INTEGER PRIMARY KEY,"
        + " fulfillment_type TEXT, location_id INTEGER, menu_url TEXT, cart_location_id INTEGER,"
        + " user_address_id INTEGER, cart_user_address_id INTEGER, last_cart_add INTEGER)";

    private OrderAheadContract() {
    }

    public static Uri getConfigurationUri(Context context) {
        return LevelUpProvider.contentUri(context, CONFIGURATION);
    }

    public static Uri getCartItemsUri(Context context) {
        return LevelUpProvider.contentUri(context, CART_ITEMS);
    }

    public static Uri getLocationsUri(Context context) {
        return LevelUpProvider.contentUri(context, LOCATIONS);
    }

    public static Uri getMenusUri(Context context) {
        return LevelUpProvider.contentUri(context, MENUS);
    }
}
