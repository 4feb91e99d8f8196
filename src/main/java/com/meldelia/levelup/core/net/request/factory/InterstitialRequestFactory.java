package com.meldelia.levelup.core.net.request.factory;

import android.content.Context;

import com.meldelia.levelup.core.net.ApiRequest;
import com.meldelia.levelup.core.net.b.a.b_2;
import com.meldelia.levelup.core.net.d_2;
import com.meldelia.levelup.core.net.j;

/**
 * Requests for what a merchant shows after an order.
 */
public final class InterstitialRequestFactory extends b_2 {

    public InterstitialRequestFactory(Context context, d_2 accessTokenRetriever) {
        super(context, accessTokenRetriever);
    }

    public ApiRequest buildGetInterstitialRequest(String orderUuid) {
        return new ApiRequest(c, j.GET, "v15", "orders/" + orderUuid + "/interstitial", null, null, d_4);
    }
}
