/*
 * Builds v15 GET requests for one location and for its map image.
 */
package com.meldelia.levelup.core.net.request.factory;

import com.meldelia.levelup.core.net.request.factory.RequestFactory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Location requests.
 */
public final class LocationRequestFactory extends RequestFactory {

    /**
     * Callers cannot pass a retriever: each factory signs with a new DefaultAccessTokenRetriever.
     */
    public LocationRequestFactory(Context context) {
        super(context, new DefaultAccessTokenRetriever());
    }

    /** Gets one location. */
    public ApiRequest buildGetLocationRequest(long locationId) {
        // A long id gives a path such as locations/42.
        return new ApiRequest(context, HttpMethod.GET, "v15", "locations/" + locationId, null, null, accessTokenRetriever);
    }

    /** The map image of a location. */
    public ApiRequest buildGetLocationMapRequest(Context context, long locationId) {
        // Same path plus /static_map, built on the factory's stored application context and
        // retriever.
        return new ApiRequest(this.context, HttpMethod.GET, "v15", "locations/" + locationId + "/static_map", null, null, accessTokenRetriever);
    }
}
