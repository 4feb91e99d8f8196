package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.a_2;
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
    public a_2 buildGetOrderRequest(String uuid) {
        return new a_2(c, j.GET, "v15", "orders/" + uuid, null, null, d_4);
    }
}
