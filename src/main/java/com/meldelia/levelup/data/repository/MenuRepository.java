/*
 * Keeps one menu per location: saveMenu turns the menu into JSON with the API's Gson and, when the
 * Completable is subscribed to, stores it under location_id. The row for that location is updated
 * if it exists and inserted otherwise.
 */
package com.meldelia.levelup.data.repository;

import android.content.ContentValues;
import android.content.Context;

import com.meldelia.levelup.core.model.orderahead.Menu;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.OrderAheadContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;

import io.reactivex.Completable;

/**
 * The last menu loaded for each location, kept in the SDK's store.
 */
public class MenuRepository {

    private final Context context;

    public MenuRepository(Context context) {
        this.context = context.getApplicationContext();
    }

    public Completable saveMenu(long locationId, Menu menu) {
        return Completable.fromAction(() -> {
            ContentValues values = new ContentValues();
            values.put("location_id", locationId);
            values.put("json", ApiGsonBuilder.createGson().create().toJson(menu));
            // The key column must be location_id, the menus table's primary key, since the
            // update's WHERE is location_id = ? with the given id as text.
            ProviderUtil.insertOrUpdate(context, OrderAheadContract.getMenusUri(context), values, "location_id");
        });
    }
}
