/*
 * Reads and writes the order-ahead cart through the provider. Cart items are stored as one JSON
 * row each and read back in id order. The configuration is a single row with id 1; it is written
 * column by column and always read back whole. cartItems, updateConfiguration and getConfiguration
 * do their work on subscription, while clearCartItems and addCartItems run at once on the calling
 * thread. Replacing the cart means calling clearCartItems and then addCartItems.
 */
package com.meldelia.levelup.data.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.meldelia.levelup.core.model.orderahead.OrderAheadCartItem;
import com.meldelia.levelup.core.model.orderahead.OrderAheadConfiguration;
import com.meldelia.levelup.core.model.orderahead.OrderConveyance;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.OrderAheadContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Single;

/**
 * The order-ahead cart's items and configuration, in the SDK's store. The reads and the
 * configuration's writes are done when their Single is subscribed to.
 */
public class OrderAheadRepository {

    private final Context context;

    /**
     * A single Gson is used for both reads and writes, so items are parsed with the same adapters
     * that wrote them.
     */
    private final Gson gson = ApiGsonBuilder.createGson().create();

    public OrderAheadRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public Single<List<OrderAheadCartItem>> cartItems() {
        return Single.fromCallable(() -> {
            List<OrderAheadCartItem> items = new ArrayList<>();
            // Inserts give no id, so SQLite assigns increasing row ids, and sorting by id returns
            // the items in the order they were added.
            try (Cursor cursor = context.getContentResolver().query(OrderAheadContract.getCartItemsUri(context),
                new String[] {"json"}, null, null, "id")) {
                while (cursor.moveToNext()) {
                    items.add(gson.fromJson(cursor.getString(0), OrderAheadCartItem.class));
                }
            }
            return items;
        });
    }

    public void clearCartItems() {
        // A null selection removes every cart item row, and the provider then notifies observers
        // of the cart items URI.
        context.getContentResolver().delete(OrderAheadContract.getCartItemsUri(context), null, null);
    }

    public void addCartItems(List<OrderAheadCartItem> items) {
        for (OrderAheadCartItem item : items) {
            ContentValues values = new ContentValues();
            values.put("json", gson.toJson(item));
            // Each item is inserted on its own, so observers of the cart items URI are notified
            // once per item.
            context.getContentResolver().insert(OrderAheadContract.getCartItemsUri(context), values);
        }
    }

    /** Writes the given columns of the configuration, then reads it back. */
    public Single<OrderAheadConfiguration> updateConfiguration(ContentValues values) {
        return Single.fromCallable(() -> {
            // Copies the caller's values before adding id, so the ContentValues passed in stays
            // unchanged and can be reused.
            ContentValues row = new ContentValues(values);
            // Fixing id at 1 keeps a single row: the first call inserts it, later calls update it,
            // and only the columns present change.
            row.put("id", 1);
            ProviderUtil.insertOrUpdate(context, OrderAheadContract.getConfigurationUri(context), row, "id");
            // Reading back after the write gives subscribers the merged configuration, not just
            // the columns they passed in.
            return readConfiguration();
        });
    }

    public Single<OrderAheadConfiguration> getConfiguration() {
        return Single.fromCallable(this::readConfiguration);
    }

    private OrderAheadConfiguration readConfiguration() {
        try (Cursor cursor = context.getContentResolver().query(OrderAheadContract.getConfigurationUri(context),
            new String[] {"fulfillment_type", "location_id", "menu_url", "cart_location_id", "user_address_id",
                "cart_user_address_id", "last_cart_add"}, null, null, null)) {
            // With no row stored yet, the default is PICKUP with every other field null.
            if (!cursor.moveToFirst()) {
                return new OrderAheadConfiguration(OrderConveyance.FulfillmentType.PICKUP, null, null, null, null, null,
                    null);
            }
            // A NULL fulfillment_type also becomes PICKUP; a stored name that isn't a
            // FulfillmentType constant makes valueOf throw IllegalArgumentException and fails the
            // Single. Indexes follow the projection order above.
            return new OrderAheadConfiguration(
                cursor.isNull(0) ? OrderConveyance.FulfillmentType.PICKUP
                    : OrderConveyance.FulfillmentType.valueOf(cursor.getString(0)),
                longOrNull(cursor, 1), cursor.getString(2), longOrNull(cursor, 3), longOrNull(cursor, 4),
                longOrNull(cursor, 5), longOrNull(cursor, 6));
        }
    }

    private static Long longOrNull(Cursor cursor, int column) {
        // Checks isNull first, because getLong gives 0 for NULL, which would look like a real id.
        return cursor.isNull(column) ? null : cursor.getLong(column);
    }
}
