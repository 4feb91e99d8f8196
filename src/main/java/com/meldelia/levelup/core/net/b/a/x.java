package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;
import com.meldelia.levelup.core.net.request.factory.OrderRequestFactory;

/**
 * {@link OrderRequestFactory} under its short name.
 */
public final class x extends OrderRequestFactory {

    public x(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** The first page of the user's orders, newest first; its answer links to the next page. */
    public ApiRequest a() {
        return new ApiRequest(c, j.GET, "v15", "orders", null, null, d_4);
    }
}
