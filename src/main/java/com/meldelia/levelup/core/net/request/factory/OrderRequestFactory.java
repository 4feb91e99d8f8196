package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.b.a.b_2;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;

/**
 * Requests for the user's orders.
 */
public class OrderRequestFactory extends b_2 {

    public OrderRequestFactory(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** The order with this UUID. */
    public ApiRequest buildGetOrderRequest(String uuid) {
        return new ApiRequest(c, j.GET, "v15", "orders/" + uuid, null, null, d_4);
    }
}
