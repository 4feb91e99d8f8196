package com.meldelia.levelup.core.net.b.a;

import com.meldelia.levelup.core.net.request.factory.RequestFactory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.DefaultAccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Location requests.
 */
public final class t extends RequestFactory {

    public t(Context context) {
        super(context, new DefaultAccessTokenRetriever());
    }

    /** Gets one location. */
    public ApiRequest a(long locationId) {
        return new ApiRequest(context, HttpMethod.GET, "v15", "locations/" + locationId, null, null, accessTokenRetriever);
    }

    /** The map image of a location. */
    public ApiRequest a(Context context, long locationId) {
        return new ApiRequest(this.context, HttpMethod.GET, "v15", "locations/" + locationId + "/static_map", null, null, accessTokenRetriever);
    }
}
