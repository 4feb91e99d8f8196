/*
 * Maps a Loyalty to and from a row of the loyalties table, which is keyed on merchant_id so that
 * each merchant has one row. The provider's onCreate runs CREATE, and getContentUri addresses the
 * table. toContentValues and fromCursor use the same six columns, and the money fields are stored
 * as integer amounts.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.meldelia.levelup.core.model.Loyalty;

/**
 * The user's loyalty, one row a merchant.
 */
public class LoyaltyTable {

    static final String TABLE = "loyalties";

    static final String CREATE = "CREATE TABLE " + TABLE + " (merchant_id INTEGER PRIMARY KEY, orders_count INTEGER,"
        + " progress_percent INTEGER, potential_credit_amount INTEGER, savings_amount INTEGER,"
        + " spend_remaining_amount INTEGER)";

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }

    /**
     * Each of the three money fields is reduced to its getAmount() number, and fromCursor passes
     * that number back to the Loyalty constructor as a long.
     */
    public static ContentValues toContentValues(Loyalty loyalty) {
        ContentValues values = new ContentValues();
        values.put("merchant_id", loyalty.getMerchantId());
        values.put("orders_count", loyalty.getOrdersCount());
        values.put("progress_percent", loyalty.getProgressPercent());
        values.put("potential_credit_amount", loyalty.getPotentialCreditAmount().getAmount());
        values.put("savings_amount", loyalty.getSavingsAmount().getAmount());
        values.put("spend_remaining_amount", loyalty.getSpendRemainingAmount().getAmount());
        return values;
    }

    /** The loyalty at the cursor's row. */
    public static Loyalty fromCursor(Cursor cursor) {
        // Columns are found by name, so the cursor's column order doesn't matter, but a missing
        // column throws IllegalArgumentException; a NULL value reads as 0 through getInt and
        // getLong.
        return new Loyalty(cursor.getLong(cursor.getColumnIndexOrThrow("merchant_id")),
            cursor.getInt(cursor.getColumnIndexOrThrow("orders_count")),
            cursor.getInt(cursor.getColumnIndexOrThrow("progress_percent")),
            cursor.getLong(cursor.getColumnIndexOrThrow("potential_credit_amount")),
            cursor.getLong(cursor.getColumnIndexOrThrow("savings_amount")),
            cursor.getLong(cursor.getColumnIndexOrThrow("spend_remaining_amount")));
    }
}
