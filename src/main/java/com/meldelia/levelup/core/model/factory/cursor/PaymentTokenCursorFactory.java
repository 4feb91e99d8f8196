/*
 * Builds a payment token from a cursor's current row.
 */
package com.meldelia.levelup.core.model.factory.cursor;

import android.content.Context;
import android.database.Cursor;

import com.meldelia.levelup.core.model.PaymentToken;

/**
 * Reads the payment token of the cursor's current row.
 */
public final class PaymentTokenCursorFactory {

    public PaymentTokenCursorFactory(Context context) {
    }

    public PaymentToken from(Cursor cursor) {
        // id and data are required. id is stored as text, so a non-numeric id throws
        // NumberFormatException. message and action are null when absent.
        return new PaymentToken(Long.parseLong(CursorUtils.getString(cursor, "id")), CursorUtils.getString(cursor, "data"),
            CursorUtils.optString(cursor, "message"), CursorUtils.optString(cursor, "action"));
    }
}
