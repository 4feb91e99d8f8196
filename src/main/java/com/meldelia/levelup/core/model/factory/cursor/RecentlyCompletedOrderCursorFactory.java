/*
 * Builds a recently completed order from a cursor's current row.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.orderahead.RecentlyCompletedOrder;

/**
 * Reads the recently completed order of the cursor's current row.
 */
public final class RecentlyCompletedOrderCursorFactory {

    public RecentlyCompletedOrderCursorFactory(Context context) {
    }

    public RecentlyCompletedOrder from(Cursor cursor) {
        // ready_at is optional: a missing column or SQL null gives null, and only a present value
        // is parsed, so a row without it still reads. order_number, order_url and completed_at are
        // required, and completed_at, stored as text, must parse as a long.
        String readyAt = CursorUtils.optString(cursor, "ready_at");
        return new RecentlyCompletedOrder(CursorUtils.getString(cursor, "order_number"),
            CursorUtils.getString(cursor, "order_url"), Long.parseLong(CursorUtils.getString(cursor, "completed_at")),
            null == readyAt ? null : Long.valueOf(readyAt));
    }
}
