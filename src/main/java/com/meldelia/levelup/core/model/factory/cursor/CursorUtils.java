package com.meldelia.levelup.core.model.factory.cursor;

import android.database.Cursor;

import com.meldelia.levelup.core.storage.exception.CursorReadException;

public final class CursorUtils {

    /** The column's text; a missing column is a {@link CursorReadException}, wrapped. */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0) {
            throw new IllegalStateException(new CursorReadException("No column " + column, null));
        }
        return cursor.getString(index);
    }

    /** The column's text, or null when the column is missing or null. */
    public static String optString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /** The column's number, or 0 when the column is missing or null. */
    public static long optLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
