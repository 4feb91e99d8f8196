package com.meldelia.levelup.core.net.b.a;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;

/**
 * Payment method requests.
 */
public final class y extends b_2 {

    public y(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    /** Gets the user's payment method. */
    public ApiRequest a() {
        return new ApiRequest(c, j.GET, "v15", "payment_method", null, null, d_4);
    }

    /** Deactivates the user's payment method. */
    public ApiRequest d() {
        return new ApiRequest(c, j.DELETE, "v15", "payment_method", null, null, d_4);
    }
}
