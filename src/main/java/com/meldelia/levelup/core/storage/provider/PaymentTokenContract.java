/*
 * Addresses the payment_tokens table and turns a PaymentToken into its row; the provider's schema
 * makes the data column NOT NULL.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.meldelia.levelup.core.model.PaymentToken;

/**
 * The signed-in user's payment token: one row, or none while the user cannot pay.
 */
public class PaymentTokenContract {

    static final String TABLE = "payment_tokens";

    public static Uri getContentUri(Context context) {
        return LevelUpProvider.contentUri(context, TABLE);
    }

    public static ContentValues toContentValues(PaymentToken token) {
        ContentValues values = new ContentValues();
        // The token's own id goes into the INTEGER primary key, so inserting a second row with the
        // same id fails in the provider's insertOrThrow.
        values.put("id", token.getId());
        values.put("data", token.getData());
        values.put("message", token.getMessage());
        values.put("action", token.getAction());
        return values;
    }
}
