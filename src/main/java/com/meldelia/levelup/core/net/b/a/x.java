package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;
import com.meldelia.levelup.core.net.request.factory.OrderRequestFactory;

/**
 * {@link OrderRequestFactory} under its short name.
 */
public final class x extends OrderRequestFactory {

    public x(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** The first page of the user's orders, newest first; its answer links to the next page. */
    public ApiRequest a() {
        return new ApiRequest(c, HttpMethod.GET, "v15", "orders", null, null, d_4);
    }
}
