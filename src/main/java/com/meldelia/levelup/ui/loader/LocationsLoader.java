/*
 * Fetches every page of the app's locations in the background by following pagination links. The
 * delivered list is kept, so later starts redeliver it instead of fetching again. Any runtime
 * failure yields an empty list, which is kept the same way, so a failed fetch is not retried while
 * the loader lives.
 */
package com.meldelia.levelup.ui.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.meldelia.levelup.core.model.Location;
import com.meldelia.levelup.core.net.ApiClientConfig;
import com.meldelia.levelup.core.net.DefaultSettings;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.net.api.LocationApi;
import com.meldelia.levelup.core.net.api.PaginationLinks;
import com.meldelia.levelup.ui.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Loads the locations of the app's merchant (the app is {@code R.integer.levelup_app_id}) from the
 * platform, every page of them, once for the loader's life; none when they cannot be had.
 */
public final class LocationsLoader extends AsyncTaskLoader<List<Location>> {

    private List<Location> locations;

    public LocationsLoader(Context context) {
        super(context);
    }

    @Override
    public List<Location> loadInBackground() {
        LocationApi api = ApiDataSourceFactory.create(getContext(), new ApiClientConfig(getContext(),
            new DefaultSettings())).create(LocationApi.class);
        List<Location> loaded = new ArrayList<>();
        try {
            Response<List<Location>> page = api.appLocations(
                getContext().getResources().getInteger(R.integer.levelup_app_id), null, null, null, null).blockingGet();
            loaded.addAll(page.body());
            // Each pass reads the next link from the page just fetched, and the loop ends when a
            // page has none.
            for (String next = PaginationLinks.nextPageUrl(page); null != next; next = PaginationLinks.nextPageUrl(page)) {
                page = api.linkedLocations(next).blockingGet();
                loaded.addAll(page.body());
            }
        } catch (RuntimeException e) {
            // Drops any pages already added, so the result is either all locations or none.
            loaded.clear();
        }
        return loaded;
    }

    @Override
    public void deliverResult(List<Location> data) {
        locations = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (null != locations) {
            deliverResult(locations);
        } else {
            forceLoad();
        }
    }
}
