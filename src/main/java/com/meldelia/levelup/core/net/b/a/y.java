package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.AccessTokenRetriever;
import com.meldelia.levelup.core.net.HttpMethod;

/**
 * Payment method requests.
 */
public final class y extends b_2 {

    public y(Context context, AccessTokenRetriever accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the user's payment method. */
    public ApiRequest a() {
        return new ApiRequest(c, HttpMethod.GET, "v15", "payment_method", null, null, d_4);
    }

    /** Deactivates the user's payment method. */
    public ApiRequest d() {
        return new ApiRequest(c, HttpMethod.DELETE, "v15", "payment_method", null, null, d_4);
    }
}
