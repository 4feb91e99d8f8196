/*
 * Saves a location into the order-ahead locations table as JSON from the API's Gson, keyed on its
 * id, when the returned Completable is subscribed to. Saving the same id again replaces the stored
 * JSON rather than adding a row.
 */
package com.meldelia.levelup.data.repository;

import android.content.ContentValues;
import android.content.Context;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.net.api.ApiGsonBuilder;
import com.meldelia.levelup.core.storage.provider.OrderAheadContract;
import com.meldelia.levelup.core.storage.provider.ProviderUtil;

import io.reactivex.Completable;

/**
 * The locations that the cart was filled at, kept in the SDK's store.
 */
public class LocationLocalRepository {

    private final Context context;

    public LocationLocalRepository(Context context) {
        // Keeps only the application context, so a long-lived repository doesn't hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public Completable saveLocation(Location location) {
        return Completable.fromAction(() -> {
            ContentValues values = new ContentValues();
            values.put("id", location.getId());
            values.put("json", ApiGsonBuilder.createGson().create().toJson(location));
            // The update matches id = ? with the location's id as text, and a new row is inserted
            // only when no row matched.
            ProviderUtil.insertOrUpdate(context, OrderAheadContract.getLocationsUri(context), values, "id");
        });
    }
}
