package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Requests for the user's orders.
 */
public class OrderRequestFactory extends RequestFactory {

    public OrderRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** The order with this UUID. */
    public ApiRequest buildGetOrderRequest(String uuid) {
        return new ApiRequest(context, HttpMethod.GET, "v15", "orders/" + uuid, null, null, accessTokenRetriever);
    }

    /** The first page of the user's orders, newest first; its answer links to the next page. */
    public ApiRequest buildGetOrdersRequest() {
        return new ApiRequest(context, HttpMethod.GET, "v15", "orders", null, null, accessTokenRetriever);
    }
}
