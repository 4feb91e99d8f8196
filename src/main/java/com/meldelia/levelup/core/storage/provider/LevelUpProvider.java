/*
 * Serves one SQLite database through Android's ContentProvider interface, with one table for each
 * URI whose last path segment names it. contentUri builds these URIs for the contract classes.
 * Before a query, insert, update or delete reaches the database, table() checks the segment
 * against TABLES. The helper made in onCreate creates every table when the database is first
 * opened, and all operations share it. Each write notifies observers of its URI, and each query
 * cursor is registered on that URI, so loaders over a table hear of writes to it.
 */
package com.meldelia.levelup.core.storage.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's store, over SQLite: one table for each contract, at {@code content://<package>.levelup/<table>}.
 */
public final class LevelUpProvider extends ContentProvider {

    /**
     * Lists the 14 table names a URI may address, one for each CREATE statement in onCreate, so a
     * new table needs an entry in both places or table() rejects its URI.
     */
    private static final List<String> TABLES = Arrays.asList(
        LoginStateContract.TABLE, UserContract.TABLE, CampaignContract.TABLE, PaymentTokenContract.TABLE,
        PaymentMethodContract.TABLE, RecentlyCompletedOrderContract.TABLE, LoyaltyTable.TABLE, OrderContract.TABLE,
        RewardContract.TABLE, CampaignRepresentationContract.TABLE,
        OrderAheadContract.CONFIGURATION, OrderAheadContract.CART_ITEMS, OrderAheadContract.LOCATIONS,
        OrderAheadContract.MENUS);

    /**
     * Set in onCreate; the database file is only opened by the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private SQLiteOpenHelper helper;

    static Uri contentUri(Context context, String table) {
        return Uri.parse("content://" + context.getPackageName() + ".levelup/" + table);
    }

    private static String table(Uri uri) {
        // getLastPathSegment ignores the query string, so a URI returned by insert, such as
        // .../users?rowid=5, still resolves to users.
        String table = uri.getLastPathSegment();
        if (!TABLES.contains(table)) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }

    @Override
    public boolean onCreate() {
        // Building the helper doesn't touch the file: SQLiteOpenHelper calls the onCreate below
        // only when it opens a database that doesn't exist yet, and then every table is made at
        // version 1.
        helper = new SQLiteOpenHelper(getContext(), "levelup.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The id column lets LoginStateContract keep its single row at id 1; both other
                // columns are NOT NULL, so a partial sign-in row is refused.
                db.execSQL("CREATE TABLE " + LoginStateContract.TABLE
                    + " (id INTEGER PRIMARY KEY, access_token TEXT NOT NULL, user_id INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE " + UserContract.TABLE
                    + " (id INTEGER PRIMARY KEY, email TEXT, first_name TEXT, last_name TEXT, custom_attributes TEXT)");
                db.execSQL("CREATE TABLE " + CampaignContract.TABLE
                    + " (id INTEGER PRIMARY KEY, name TEXT, value_amount INTEGER)");
                db.execSQL("CREATE TABLE " + PaymentTokenContract.TABLE
                    + " (id INTEGER PRIMARY KEY, data TEXT NOT NULL, message TEXT, action TEXT)");
                db.execSQL("CREATE TABLE " + PaymentMethodContract.TABLE + " (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
                db.execSQL("CREATE TABLE " + RecentlyCompletedOrderContract.TABLE
                    + " (order_uuid TEXT PRIMARY KEY, order_number TEXT NOT NULL, order_url TEXT NOT NULL,"
                    + " completed_at INTEGER NOT NULL, ready_at INTEGER)");
                db.execSQL(OrderAheadContract.CREATE_CONFIGURATION);
                db.execSQL("CREATE TABLE " + OrderAheadContract.CART_ITEMS + " (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
                db.execSQL("CREATE TABLE " + OrderAheadContract.LOCATIONS + " (id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
                db.execSQL("CREATE TABLE " + OrderAheadContract.MENUS
                    + " (location_id INTEGER PRIMARY KEY, json TEXT NOT NULL)");
                db.execSQL(LoyaltyTable.CREATE);
                // For columns {"uuid", "created_at"} the join gives "uuid TEXT, created_at TEXT"
                // and the string ends "TEXT, UNIQUE (uuid)", so a second insert with the same uuid
                // fails in insertOrThrow.
                db.execSQL("CREATE TABLE " + OrderContract.TABLE + " (_id INTEGER PRIMARY KEY, "
                    + String.join(" TEXT, ", OrderContract.COLUMNS) + " TEXT, UNIQUE (uuid))");
                db.execSQL(RewardContract.CREATE);
                db.execSQL(CampaignRepresentationContract.CREATE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only a projection that is exactly {"_count"} is rewritten; _count beside other columns
        // goes to SQLite unchanged.
        if (null != projection && 1 == projection.length && BaseColumns._COUNT.equals(projection[0])) {
            // The row count alone, as Android's providers answer the _count column.
            projection = new String[] { "count(*) AS " + BaseColumns._COUNT };
        }
        Cursor cursor = helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs,
            null, null, sortOrder);
        // With the notifyChange calls in insert, delete and update, this lets a loader holding
        // this cursor requery when the table changes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow throws SQLException on a NOT NULL or primary key violation rather than
        // returning -1, which is why ProviderUtil tries an update first.
        long id = helper.getWritableDatabase().insertOrThrow(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id goes in a query parameter, not a path segment; for row 5 the result is
        // .../table?rowid=5, which table() still maps to the same table.
        return uri.buildUpon().appendQueryParameter("rowid", Long.toString(id)).build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row in the table; clearCartItems relies on this.
        int count = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The count of changed rows is what ProviderUtil.insertOrUpdate checks: 0 means no row
        // matched, so it inserts.
        int count = helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
