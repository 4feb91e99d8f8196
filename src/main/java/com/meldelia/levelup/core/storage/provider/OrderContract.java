package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's orders, one row each (keyed on uuid), with {@code _id} for list adapters. The
 * columns are the keys of the order's JSON, stored as text.
 */
public class OrderContract {

    static final String TABLE = "orders";

    static final String[] COLUMNS = {"uuid", "created_at", "merchant_id", "merchant_name", "location_id",
        "location_name", "location_street_address", "location_locality", "location_region", "location_postal_code",
        "spend_amount", "tip_amount", "requested_total_amount", "balance_amount", "credit_applied_amount",
        "credit_earned_amount", "contribution_amount", "refunded_at", "bundle_closed_at", "loyalty_only"};

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }

    public static ContentValues toContentValues(Order order) {
        ContentValues values = new ContentValues();
        for (String column : COLUMNS) {
            values.put(column, order.get(column));
        }
        return values;
    }

    /** The order of the cursor's current row. */
    public static Order fromCursor(Cursor cursor) {
        JSONObject json = new JSONObject();
        try {
            for (String column : COLUMNS) {
                int index = cursor.getColumnIndex(column);
                json.put(column, index < 0 || cursor.isNull(index) ? JSONObject.NULL : cursor.getString(index));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Order(json);
    }
}
