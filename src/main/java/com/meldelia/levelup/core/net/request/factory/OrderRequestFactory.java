package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.b.a.b_2;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Requests for the user's orders.
 */
public class OrderRequestFactory extends b_2 {

    public OrderRequestFactory(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** The order with this UUID. */
    public ApiRequest buildGetOrderRequest(String uuid) {
        return new ApiRequest(c, HttpMethod.GET, "v15", "orders/" + uuid, null, null, d_4);
    }
}
